package unnamed;

/** 更新通知回调接口。 */
public interface UpdateInfoListener { void onUpdateInfo(ResultCallback info); }
