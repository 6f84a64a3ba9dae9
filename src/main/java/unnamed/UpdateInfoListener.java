package unnamed;

import com.google.android.gms.common.api.ResultCallback;

/** 更新通知回调接口。 */
public interface UpdateInfoListener { void onUpdateInfo(ResultCallback info); }
