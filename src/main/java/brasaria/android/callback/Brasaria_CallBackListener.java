package brasaria.android.callback;

/**
 * The game's listener for init, login, logout, account switch and exit results.
 */
public interface Brasaria_CallBackListener {
    void Brasaria_InitSuccess();

    void Brasaria_InitFail(int code);

    void Brasaria_LoginSuccess(String sid, String json);

    void Brasaria_LoginFail(int code);

    void Brasaria_LogoutSuccess();

    void Brasaria_LogoutFail(int code);

    void Brasaria_SwitchingAccount(boolean switched, String sid, String json);

    void Brasaria_ExitGame();
}
