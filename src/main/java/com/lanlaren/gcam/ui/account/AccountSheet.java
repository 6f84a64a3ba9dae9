/*
 * Shows the signed-in account in a bottom sheet. onViewCreated looks up the views, gives each row
 * an AccountSheetClickListener told apart by an index, and fills the views from
 * SessionManager.currentAccount through bindAccount. When a non-empty session token exists, it
 * then runs an EmailCheckRequest with that token and hands this sheet to a ContentInfoWrapper.
 * bindAccount writes into the view fields, so they must be looked up before it runs.
 */
package com.lanlaren.gcam.ui.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.BaseBottomSheetFragment;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountSheetClickListener;
import unnamed.AppUtils;
import unnamed.BackgroundExecutor;
import unnamed.CameraTask;
import unnamed.CameraUtils2;
import unnamed.ContentInfoWrapper;
import unnamed.EmailCheckRequest;
import unnamed.JsonRequests;
import unnamed.Logger2;
import unnamed.MultiTaskRunnable;
import unnamed.SessionManager;
import unnamed.UserProfile;

public class AccountSheet extends BaseBottomSheetFragment {

	public TextView nicknameView;
	public TextView usernameView;
	public TextView metaView;
	public ImageView avatarView;
	public TextView myLutsCountView;
	public View deleteRow;
	public CameraTask accountController;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sheet_account, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		avatarView = view.findViewById(R.id.account_avatar);
		nicknameView = view.findViewById(R.id.account_nickname);
		usernameView = view.findViewById(R.id.account_username);
		metaView = view.findViewById(R.id.account_meta);
		myLutsCountView = view.findViewById(R.id.account_my_luts_count);
		deleteRow = view.findViewById(R.id.account_delete_row);

		// Indexes 0, 1 and 2 tell the delete, sign-out and My LUTs rows apart inside the shared
		// listener class.
		deleteRow.setOnClickListener(new AccountSheetClickListener(this, 0));

		view.findViewById(R.id.account_sign_out_row)
			.setOnClickListener(new AccountSheetClickListener(this, 1));

		view.findViewById(R.id.account_my_luts_row)
			.setOnClickListener(new AccountSheetClickListener(this, 2));

		UserProfile cached = SessionManager.currentAccount;
		// With no cached account, dismiss() runs and the method returns before any text is bound or any
		// request is made.
		if (cached == null) {
			dismiss();
			return;
		}
		bindAccount(cached);

		String token = SessionManager.getToken();
		// An empty token skips the request, so the sheet shows only the cached values.
		if (token.isEmpty()) return;
		Context appContext = requireContext();
		final Context ctx = appContext;
		JsonRequests.execute(new ContentInfoWrapper(1, this), new EmailCheckRequest(1, ctx, token));
	}

	@Override
	public final int getScrollViewId() {
		return R.id.account_delete_row;
	}

	@Override
	public final String getLogTag() {
		return "Account";
	}

	/** Opens the sign-in sheet in place of this one. */
	public final void startSignIn() {
		new SignInSheet().show(getParentFragmentManager(), "sign_in");
		dismiss();
	}

	public final void bindAccount(UserProfile user) {
		// An empty nickname falls back to the username, so the title line is not blank when a
		// username exists.
		nicknameView.setText(user.nickname.isEmpty() ? user.username : user.nickname);
		usernameView.setText(user.username);

		String meta = getString(R.string.account_id, user.userId);
		// With user.flag set, the pro label is appended after a middle dot, giving the id text,
		// then " · ", then the pro text.
		if (user.flag) meta += " · " + getString(R.string.account_pro);
		metaView.setText(meta);

		Context appContext = requireContext();
		String avatar = user.avatar;
		if (avatar != null && !avatar.isEmpty()) {
			// The tag lets the loader check that the view still wants this avatar.
			avatarView.setTag(avatar);
			BackgroundExecutor.executor.execute(
				new MultiTaskRunnable(appContext.getApplicationContext(), avatar, avatarView, 12));
		}

		// "My LUTs" counts the distinct non-zero LUT ids in the cached LUT panel.
		int count = 0;
		String cachedPanel = AppUtils.getCachedLutPanel();
		if (cachedPanel != null) {
			// Any parse failure is caught below, logged at level 3, and leaves count at 0. A null
			// cache also gives 0.
			try {
				JSONArray groups = new JSONArray(cachedPanel);
				HashSet<Integer> ids = new HashSet<Integer>();
				for (int g = 0; g < groups.length(); g++) {
					JSONObject g2 = groups.optJSONObject(g);
					JSONArray luts = g2 == null ? null : g2.optJSONArray("list");
					if (luts == null) continue;
					for (int i2 = 0; i2 < luts.length(); i2++) {
						JSONObject lut = luts.optJSONObject(i2);
						if (lut != null) {
							// A LUT object without an id is added as 0 and then dropped. For
							// example, the lists [{id:5},{id:5},{}] and [{id:7}] give the set {5,
							// 0, 7}, and removing 0 leaves a count of 2.
							ids.add(Integer.valueOf(lut.optInt("id", 0)));
						}
					}
				}
				// HashSet.remove takes an Object, so 0 is boxed to an Integer and the 0 entry is
				// removed.
				ids.remove(0);
				count = ids.size();
			} catch (Exception e) {
				Logger2.log(3, CameraUtils2.concatException("AccountSheet: LUT panel cache unusable: ", e));
			}
		}
		myLutsCountView.setText(getString(R.string.account_my_luts_count, Integer.valueOf(count)));
	}
}
