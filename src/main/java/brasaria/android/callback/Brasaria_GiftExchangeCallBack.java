package brasaria.android.callback;

/**
 * Result of a gift code exchange.
 */
public interface Brasaria_GiftExchangeCallBack {
    void Brasaria_Success(String packageId, String incentiveCode);

    void Brasaria_Fail(int code);
}
