/*
 * Facebook channel built on Brasaria_Platform_Charging. The base drives login through the signIn,
 * loginSuccess and loginFail hooks and reports results through report(id, status, ...), with "0"
 * for done and "1" for error. Init must run before any share, photo share or invite, since it
 * creates both dialogs, and Destroyed clears them. Channel_Spreads dispatches on data[0]; friend
 * lists and profile info sign in first and then run a Graph request. Friend-list paging is kept
 * between calls so that _next and _previous can follow the last page.
 */
package brasaria.android.channels.FB_Play;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

/**
 * Facebook 登陆, 绑定, 分享, 邀请和好友列表
 */
public class Brasaria_FBLogin_Charging extends Brasaria_Platform_Charging {
    /**
     * Must be set before any login, since loginSuccess and loginFail call it without a null check.
     */
    private FBLib_Login_callback mCallback;
    /**
     * Exists only between Init and Destroyed; share calls outside that window fail.
     */
    private ShareDialog mShareDialog;
    private GameRequestDialog mRequestDialog;
    /** The last friend list page asked for: its graph path, limit and paging. */
    private String mLastPath = "me/friends";
    private String mLastLimit = "25";
    /**
     * Null until the first friend-list page arrives. Each later page replaces it, while profile
     * requests to "me" leave it as is.
     */
    private JSONObject mLastPaging;

    public interface FBLib_Login_callback {
        void LoginSuccess(boolean ISChange, String token, String data);

        void LoginFail(boolean ISChange, int code, String data);
    }

    public Brasaria_FBLogin_Charging() {
        super("0231");
    }

    public void Init() {
        mShareDialog = new ShareDialog(Brasaria_Entry_Model.mActivity);
        mRequestDialog = new GameRequestDialog(Brasaria_Entry_Model.mActivity);
    }

    public void SetLoginCallback(FBLib_Login_callback callback) {
        mCallback = callback;
    }

    public void onStart() {
    }

    /** The Facebook stand-in answers without an activity result. */
    public void onActivityResultBrasariaPay(int requestCode, int resultCode, Intent data) {
    }

    public void Destroyed() {
        mShareDialog = null;
        mRequestDialog = null;
    }

    public void logout() {
        // Signs out of Facebook only; nothing else about the SDK account is changed here.
        LoginManager.getInstance().logOut();
    }

    public void brasaria_logout() {
        logout();
    }

    /** Switches to the Facebook account. */
    public void SwitchAccount() {
        // true marks the login as a switch, so the result is not also reported as a "Login"
        // spread.
        login(true);
    }

    @Override
    void signIn(final SignIn signIn) {
        // Passes the token's user id and token string to the base. Any Facebook error becomes code
        // -3.
        LoginManager.getInstance().logIn(Brasaria_Entry_Model.mActivity, new FacebookCallback<AccessToken>() {
            @Override
            public void onSuccess(AccessToken token) {
                signIn.signedIn(token.getUserId(), token.getToken());
            }

            @Override
            public void onError(Exception error) {
                signIn.failed(-3, String.valueOf(error.getMessage()));
            }
        });
    }

    @Override
    void loginSuccess(boolean isChange, String token, String data) {
        mCallback.LoginSuccess(isChange, token, data);
        // Only a plain login is reported as the "Login" spread; a switch reaches the game only
        // through mCallback.
        if (!isChange) {
            report("Login", "0", token);
        }
    }

    @Override
    void loginFail(boolean isChange, int code, String msg) {
        mCallback.LoginFail(isChange, code, msg);
        if (!isChange) {
            report("Login", "1", String.valueOf(code), msg);
        }
    }

    /**
     * Login (a Facebook account login), share(title, text, link), PhotoShare(imagePath),
     * Friend_Invitation(title, message), GetFriendInfo and the FB_GetFriendList pages.
     */
    public String Channel_Spreads(final String... data) {
        // data must hold at least the id; an empty array throws here.
        final String id = data[0];
        Logs.i("info", "FBLogin Channel_Spreads id = " + id);
        if (id.equals("Login")) {
            login(false);
        } else if (id.equals("share")) {
            mShareDialog.shareLink(arg(data, 1), arg(data, 2), arg(data, 3), result(id));
        } else if (id.equals("PhotoShare")) {
            mShareDialog.sharePhoto(arg(data, 1), result(id));
        } else if (id.equals("Friend_Invitation")) {
            mRequestDialog.show(arg(data, 1), arg(data, 2), new FacebookCallback<List<String>>() {
                @Override
                public void onSuccess(List<String> recipients) {
                    report(id, "0", TextUtils.join(",", recipients));
                }

                @Override
                public void onError(Exception error) {
                    report(id, "1", String.valueOf(error.getMessage()));
                }
            });
        } else {
            // Any other id signs in first. An id that matches neither branch signs in and reports
            // nothing.
            signIn(new SignIn() {
                @Override
                public void signedIn(String userId, String token) {
                    if (id.equals("GetFriendInfo")) {
                        graph(id, "me", new Bundle());
                    } else if (id.startsWith("FB_GetFriendList")) {
                        friendList(id, data);
                    }
                }

                @Override
                public void failed(int code, String msg) {
                    report(id, "1", msg);
                }
            });
        }
        return "";
    }

    /**
     * FB_GetFriendList[_taggable|_invitable](limit) asks for the first page; _next/_previous follow
     * the last page; [_invitable]_after/_before(cursor, limit) start at a cursor of an earlier page.
     */
    private void friendList(String id, String[] data) {
        // For example, "FB_GetFriendList_invitable_after" leaves "_invitable_after".
        String kind = id.substring("FB_GetFriendList".length());
        Bundle params = new Bundle();
        // _next and _previous reuse the last path and limit and only move the cursor.
        if (kind.equals("_next") || kind.equals("_previous")) {
            String way = kind.equals("_next") ? "after" : "before";
            // The last page must carry a "next" or "previous" link, or the call reports "no such
            // page" and sends nothing.
            if (mLastPaging == null || !mLastPaging.has(kind.equals("_next") ? "next" : "previous")) {
                report(id, "1", "no such page");
                return;
            }
            // The cursor comes from the last page's paging.cursors, under the "after" or "before"
            // key.
            params.putString(way, mLastPaging.optJSONObject("cursors").optString(way));
        } else {
            mLastPath = kind.startsWith("_taggable") ? "me/taggable_friends"
                    : kind.startsWith("_invitable") ? "me/invitable_friends" : "me/friends";
            int limitAt = 1;
            // For example, ("FB_GetFriendList_after", "abc", "50") asks for after=abc with limit
            // 50, and the plain form reads its limit from data[1].
            if (kind.endsWith("_after") || kind.endsWith("_before")) {
                params.putString(kind.endsWith("_after") ? "after" : "before", arg(data, 1));
                limitAt = 2;
            }
            // The limit must be a positive number without leading zeros; "0", "07" or "ten" fall
            // back to 25.
            mLastLimit = arg(data, limitAt).matches("[1-9][0-9]*") ? arg(data, limitAt) : "25";
        }
        params.putString("limit", mLastLimit);
        graph(id, mLastPath, params);
    }

    private void graph(final String id, final String path, Bundle params) {
        new GraphRequest(AccessToken.getCurrentAccessToken(), path, params, new GraphRequest.Callback() {
            @Override
            public void onCompleted(JSONObject response, String error) {
                if (error != null) {
                    report(id, "1", error);
                    return;
                }
                // Skipping paging for "me" keeps _next and _previous pointing at the last friend
                // page.
                if (!path.equals("me")) {
                    mLastPaging = response.optJSONObject("paging");
                }
                report(id, "0", response.toString());
            }
        }).executeAsync();
    }

    /** Shares to Facebook: a photo when a local image is given, else the link. */
    public void GoSnsShare(int thirdType, String shareTitle, String shareContent, String shareLocalImgPath,
                           String shareNetUrl) {
        // A local image path takes priority, and the title, text and link are then ignored.
        if (!TextUtils.isEmpty(shareLocalImgPath)) {
            mShareDialog.sharePhoto(shareLocalImgPath, result("GoSnsShare"));
        } else {
            mShareDialog.shareLink(shareTitle, shareContent, shareNetUrl, result("GoSnsShare"));
        }
    }

    /**
     * One callback shape for every share: "0" with the post id, or "1" with the error message,
     * under the given id.
     */
    private static FacebookCallback<String> result(final String id) {
        return new FacebookCallback<String>() {
            @Override
            public void onSuccess(String postId) {
                report(id, "0", postId);
            }

            @Override
            public void onError(Exception error) {
                report(id, "1", String.valueOf(error.getMessage()));
            }
        };
    }
}
