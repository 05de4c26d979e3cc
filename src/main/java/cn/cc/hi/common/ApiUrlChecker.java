package cn.cc.hi.common;

public class ApiUrlChecker {
    private String checkUrl = "https://www.google.com";
    private static volatile ApiUrlChecker instance;

    public static String spKeyCheckApiUrls = "sp_key_check_api_urls";

    private  ApiUrlChecker(){}

    /**
     * Double-checked locking. The volatile field lets other threads see the constructed instance.
     */
    public static ApiUrlChecker getInstance(){

        if(instance == null) {
            synchronized (ApiUrlChecker.class) {
                if (instance == null) {
                    instance = new ApiUrlChecker();
                }
            }
        }
        return instance;
    }

    public void checkApiUrls(UrlCheckCallback callback){}

    public interface UrlCheckCallback{
    }
}
