/*
 * Builds the customer service address from the init answer's service URL plus query parameters for
 * service code, user id and the current role's server, id and name, then opens it in the SDK web
 * dialog. The singleton keeps no state of its own and reads everything from Brasaria_Entry_Model.
 */
package brasaria.android.opservice;

import android.net.Uri;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;
import brasaria.android.view.Brasaria_WebDialog;
import brasaria.tools.android.logs.Logs;

/**
 * The customer service page, opened in the web dialog with the service code, user and role.
 */
public class Brasaria_OpService_Entry {
    private static Brasaria_OpService_Entry mInstance;

    public static synchronized Brasaria_OpService_Entry getInstance() {
        if (mInstance == null) {
            mInstance = new Brasaria_OpService_Entry();
        }
        return mInstance;
    }

    public void EnterServiceQuestion() {
        Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
        // Before init succeeds there is no service URL, and before getInstance receives an
        // activity there is nothing to show the dialog on. In either case the call is only logged.
        if (model.netInitData == null || Brasaria_Entry_Model.mActivity == null) {
            Logs.i("info", "EnterServiceQuestion before init");
            return;
        }
        String url = Uri.parse(model.netInitData.getService_url()).buildUpon()
                .appendQueryParameter("serviceCode",
                        Brasaria_ServiceCode_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_getServiceCode(""))
                .appendQueryParameter("userId", model.userInfo.getUserID())
                .appendQueryParameter("serverId", model.roleInfo.optString("serverId"))
                .appendQueryParameter("roleId", model.roleInfo.optString("roleId"))
                .appendQueryParameter("roleName", model.roleInfo.optString("roleName"))
                .build().toString();
        Brasaria_WebDialog.open(Brasaria_Entry_Model.mActivity, url);
    }
}
