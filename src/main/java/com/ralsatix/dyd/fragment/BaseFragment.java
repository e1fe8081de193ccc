/*
 * Base fragment that logs and toasts the outcome of HTTP requests, records a page view on each
 * resume, and passes server codes to the shared handler in ServiceErrCodeHandler, with this
 * fragment as the code handler. Subclasses can override handlerServerCode to claim codes
 * themselves.
 */
package com.ralsatix.dyd.fragment;

import android.support.v4.app.Fragment;

import com.cytetor.lib.base.logger.XXLog;
import com.cytetor.personal.R;
import com.google.gson.JsonObject;
import com.ralsatix.dyd.error.ServiceErrCodeHandler;
import com.ralsatix.dyd.net.http.HttpResponseListener;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.ToastUtil;

/**
 * Description : <b>Base Fragment</b>
 */
public class BaseFragment extends Fragment implements HttpResponseListener, ServiceErrCodeHandler.CodeHandler {


    private final String TAG = BaseFragment.class.getSimpleName();

    @Override
    public void onResponse(int responseCode, Object object, int tag) {
        // Codes 2 and 3 both toast the text of object, so object must be non-null for them. Code 4
        // shows the fixed network-error string instead. Codes 0 and 1 only log.
        switch (responseCode) {
            case 0:
                XXLog.d(TAG, "===req start===");

                break;

            case 1:
                XXLog.d(TAG, "===req success===");

                break;

            case 2:
            case 3:
                XXLog.d(TAG, "===req fail===");
                ToastUtil.showMessage(getActivity(), object.toString());
                break;

            case 4:
                XXLog.d(TAG, "===req error===");
                ToastUtil.showMessage(getActivity(), getResources().getString(R.string.tip_net_error));
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtil.onPageView();
    }

    /**
     * 处理服务器返回码,为网络请求统一处理返回码提供解决方案
     *
     * @param code
     * @param data
     */
    public final void onHandleServerCode(int code, JsonObject data, String tag) {
        //交给统一的模块进行处理
        ServiceErrCodeHandler.onHandleServerCode(getActivity(), this, code, data, tag);

    }

    /**
     * 服务器错误码处理
     *
     * @param code
     * @param data
     * @param tag
     * @return true:该code已经被处理,
     * false：该code还没处理，给通用处理器处理
     */
    @Override
    public boolean handlerServerCode(int code, JsonObject data, String tag) {
        // The default claims no code, so every code reaches the shared handler.
        return false;
    }

    public boolean keepAlive() {
        // Defaults to false; subclasses override it to change the answer.
        return false;
    }
}
