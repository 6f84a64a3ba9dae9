package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.lanlaren.gcam.ui.account.SignInSheet;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The sign-in sheet's Google sign-in: the launcher of the sign-in screen, whose result
 * DispatchTask2 reads, and the holder that reports the outcome back to the sheet.
 */
public final class SignInController {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /** Fetches the Google token off the main thread (ImaxPanoramaTask kind 21). */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final SignInSheet fragment;
    public final TypedHolder resultHolder;
    public final ActivityResultLauncher<Intent> signInLauncher;

    /** Runs in the sheet's onCreate, where a result launcher may still be registered. */
    public SignInController(SignInSheet fragment, TypedHolder resultHolder) {
        this.fragment = fragment;
        this.resultHolder = resultHolder;
        this.signInLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DispatchTask2(0, this));
    }
}
