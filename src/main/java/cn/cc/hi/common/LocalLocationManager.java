/*
 * Gets the device's last known location and reverse-geocodes it into an address from country down
 * to street, kept in a shared singleton. Callers call init with a context first, which also
 * fetches the system LocationManager. requestLocation then runs fetchLocation on an RxJava IO
 * thread. fetchLocation checks permissions, picks the most accurate last-known fix across enabled
 * providers and stores its coordinates. It then fills the cached address through getAddressInfo
 * and parseAddress before calling the optional callback. putShortAddress later writes the region
 * part of that cached address into a JSON body.
 */
package cn.cc.hi.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.cc.hi.app.AppController;

import com.zy.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class LocalLocationManager {

    private LocationManager locationManager;
    /**
     * Cached result shared by fetchLocation, parseAddress, putShortAddress and setLocationInfo. It
     * is null until a fix arrives or a value is set.
     */
    private LocationInfo locationInfo;
    /**
     * The latest request. requestLocation checks it to decide whether to skip starting another
     * one.
     */
    private  Subscription subscription;
    private static volatile LocalLocationManager instance;
    /**
     * Context used for the Geocoder. Geocoding runs only while this is an Activity, and
     * clearContext drops it.
     */
    private Context context;


    private  LocalLocationManager(){}

    /**
     * Must run before requestLocation, because getLastKnownLocation reads locationManager. The
     * system service is taken from the application context, not from the context passed in.
     */
    public  LocalLocationManager init(Context context){
        this.context = context;

        locationManager = (LocationManager) AppController.getAppContext().getSystemService(Context.LOCATION_SERVICE);

        return this;
    }
    public static LocalLocationManager getInstance(){

        if(instance == null) {
            synchronized (LocalLocationManager.class) {
                if (instance == null) {
                    instance = new LocalLocationManager();
                }
            }
        }
        return instance;
    }

    public void requestLocation(){
        requestLocation(null);
    }


    public interface LocationCallback{
        void onFailed();
        void onAddressReady(LocationInfo.AddressInfo locationInfo);
    }

    public void requestLocation(LocationCallback callback) {
        try{
            // A request is skipped only when a location is already cached and the earlier
            // subscription is still live. Otherwise a new request starts and replaces the stored
            // subscription.
            if(locationInfo != null && subscription != null && !subscription.isUnsubscribed()){
                return;
            }

            // The subscription has no handlers of its own, so results reach callers only through
            // the LocationCallback, which is called on an IO thread.
            subscription = Observable.create((Observable.OnSubscribe<Object>) subscriber -> fetchLocation(callback, subscriber))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void fetchLocation(LocationCallback callback, Subscriber subscriber){

        try{
            // From API 23 both fine and coarse location permission must be granted. Without them
            // it returns before the callback and before onCompleted.
            if (Build.VERSION.SDK_INT >= 23 && (ContextCompat.checkSelfPermission(AppController.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(AppController.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }

            Location bestLocation = getLastKnownLocation();

            // When no provider has a fix, the callback is not called at all, but the subscriber
            // still receives onNext and onCompleted.
            if(bestLocation != null){

                if(locationInfo == null){
                    locationInfo = new LocationInfo();
                }

                locationInfo.latitude = bestLocation.getLatitude();
                locationInfo.longitude = bestLocation.getLongitude();

                LocationInfo.AddressInfo address = getAddressInfo(bestLocation.getLatitude(), bestLocation.getLongitude());
                if(callback != null){
                    if(address == null){
                        callback.onFailed();
                    }else{
                        callback.onAddressReady(address);
                    }
                }
            }

            subscriber.onNext(0);

        }catch (Exception e){
            subscriber.onError(e);
        }

        subscriber.onCompleted();
    }


    private Location getLastKnownLocation() {
        // getProviders(true) lists only the providers that are currently enabled.
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            // A smaller accuracy value means a tighter radius in meters. For example, a 12 m
            // network fix replaces a 40 m GPS fix.
            if (bestLocation == null
                    || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public LocationInfo.AddressInfo getAddressInfo(double latitude, double longitude) {
        LocationInfo.AddressInfo addr = null;
        try {

            // Without an Activity context, for example after clearContext, this returns null and
            // the callback receives onFailed.
            if (!(context instanceof Activity)) {
                return null;
            }

            Geocoder gcd = new Geocoder(context);
            // Asks for at most one result. getFromLocation does blocking I/O, so this must stay
            // off the main thread.
            List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);

            if (addresses != null && addresses.size() > 0) {

                // If several addresses came back, the last non-null one would win, because each
                // parse overwrites the same cached object.
                for (int i = 0; i < addresses.size(); i++) {
                    Address address = addresses.get(i);

                    if (address != null) {
                        addr = parseAddress(address);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return addr;
    }

    /**
     * Writes into the cached locationInfo.address and returns that same object, so the callback
     * and putShortAddress see one shared instance. l1 through l6 are filled from country name down
     * to thoroughfare, in that order.
     */
    private LocationInfo.AddressInfo parseAddress(Address address){
        if (locationInfo == null) {
            locationInfo = new LocationInfo();
        }
        if (locationInfo.address == null) locationInfo.address = new LocationInfo.AddressInfo();
        LocationInfo.AddressInfo addr = locationInfo.address;
        addr.l1 = address.getCountryName();
        addr.l2 = address.getAdminArea();
        addr.l3 = address.getSubAdminArea();
        addr.l4 = address.getLocality();
        addr.l5 = address.getSubLocality();
        addr.l6 = address.getThoroughfare();
        return addr;
    }

    public void clearContext(){
        context = null;
    }

    public static class LocationInfo{

        public double latitude;
        public double longitude;
        public AddressInfo address;


        public static class AddressInfo {
            String l1;
            String l2;
            String l3;
            String l4;
            String l5;
            String l6;
        }
    }


    /**
     * Adds h_addr_short only when an address is cached. Its value is a ShortAddressInfo holding
     * l2, l3 and l4, serialized by JsonUtil.
     */
    public void putShortAddress(JSONObject jsonObject){
        try{
            if(locationInfo != null && locationInfo.address != null){
                ShortAddressInfo shortAddressInfo = new ShortAddressInfo();
                shortAddressInfo.convertShortAddr(locationInfo.address);
                jsonObject.put("h_addr_short", JsonUtil.toJson(shortAddressInfo));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static class ShortAddressInfo{
        String l2;
        String l3;
        String l4;

        public void convertShortAddr(LocationInfo.AddressInfo info){
            if(info != null){
                this.l2 = info.l2;
                this.l3 = info.l3;
                this.l4 = info.l4;
            }
        }
    }

    /**
     * Replaces the cache. Passing null makes the next requestLocation always start a new request.
     */
    public void setLocationInfo(LocationInfo info){
        locationInfo = info;
    }
}
