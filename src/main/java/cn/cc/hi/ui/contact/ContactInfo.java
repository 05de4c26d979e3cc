package cn.cc.hi.ui.contact;

/**
 * One phone-book entry read by ContactReader: display name and phone number.
 */
public class ContactInfo {

    public String name;
    public String phone;

    public ContactInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
