package brasaria.android.callback;

/**
 * Results of the channel's extra calls (share, invite, billing ids...): the id, then a status
 * ("0" done, "1" error, "2" cancelled) and any data.
 */
public interface Brasaria_SpreadsCallBack {
    void Brasaria_Spreads(String id, String... ext);
}
