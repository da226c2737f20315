package brasaria.android.callback;

/**
 * Results of one purchase: (code, ssid, desc).
 */
public interface Brasaria_PaymentCallBack {
    void Brasaria_PaymentSuccess(int code, String ssid, String desc);

    void Brasaria_PaymentFail(int code, String ssid, String desc);

    void Brasaria_OrderSuccess(int code, String ssid, String desc);
}
