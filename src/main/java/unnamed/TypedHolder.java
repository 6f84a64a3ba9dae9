package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.account.AccountSheet;
import com.lanlaren.gcam.ui.account.SignInSheet;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.libraries.vision.opengl.Texture;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

public final class TypedHolder implements ResultCallback5, Resettable, InsetsListener, MarkerInterface, ResultHandler, ChildBoundsCallback, ValueSupplier {
   public static TypedHolder instance;

   public static volatile boolean forcingDisabled;
   public final int kind;
   public Object target;

   public TypedHolder(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }
   public TypedHolder(int kind){
      this.kind = kind;
      switch (kind){
         case 23:
            this.target = new ArrayList<>(5);
            break;
            default:
               // The third argument true makes the map access-ordered: get and put move an entry
               // to the end, so iteration runs from least to most recently used.
               this.target = new LinkedHashMap<>(0, 0.75F, true);
      }
   }
   public TypedHolder(int kind, boolean flag) {
      this.kind = kind;
   }
   public TypedHolder(ProtoWriter writer) {
      super();
      this.kind = 6;
      Charset charset = TextEncoding.charset;
      this.target = writer;
      writer.adapter = this;
   }
   public TypedHolder(Texture texture, int rotation) {
      super();
      this.kind = 21;
      TextureRenderer renderer = new TextureRenderer();
      this.target = renderer;
      renderer.texture = texture;
      // The vertex transform is a rotation about the Z axis by rotation degrees. Texture
      // coordinates are left unrotated.
      float[] matrix = new float[16];
      Matrix.setIdentityM(matrix, 0);
      Matrix.rotateM(matrix, 0, (float)rotation, 0.0F, 0.0F, 1.0F);
      System.arraycopy(matrix, 0, renderer.vertexTransform, 0, 16);
   }
   public TypedHolder(Context context) {
      this.kind = 0;
      SignInStorage storage = SignInStorage.getInstance(context);
      this.target = storage;
      storage.loadDefaultAccount();
      String accountId = storage.read("defaultGoogleSignInAccount");
      // The stored options are parsed and the result is discarded. Options that fail to parse are
      // ignored.
      if (!TextUtils.isEmpty(accountId)) {
         String optionsJson = storage.read(SignInStorage.buildKey("googleSignInOptions", accountId));
         if (optionsJson != null) {
            try {
               GoogleSignInOptions.b(optionsJson);
            } catch (JSONException ignored) {
               // Stored options that fail to parse are ignored.
            }
         }
      }

   }
   public TypedHolder(PointF point, PointF size, FrameState state) {
      this.kind = 15;
      this.target = state;
   }
   /**
    * Walks the handler chain the way Logger.log does, through parents while getUseParentHandlers
    * is true, but applies no level or filter check. That is what lets forced records through.
    */
   public static void publishToHandlers(Logger logger, ForwardedLogRecord record) {
      Handler[] handlers = logger.getHandlers();
      int index = 0;

      for(int count = handlers.length; index < count; ++index) {
         handlers[index].publish(record);
      }

      if (logger.getUseParentHandlers()) {
         logger = logger.getParent();
         if (logger != null) {
            publishToHandlers(logger, record);
         }
      }

   }
   public static TypedHolder obtainCollectionItem(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
      return new TypedHolder(1, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
   }

   public static synchronized TypedHolder getInstance(Context context) {
      // Keeps only the application context, so the singleton never holds an Activity. The static
      // synchronized method and the inner block lock the same class monitor.
      context = context.getApplicationContext();
      synchronized(TypedHolder.class) {
         TypedHolder result = instance;
         if(result == null){
            result = new TypedHolder(context);
            instance = result;
         }
         return result;
      }

   }
   @Override
   public void closeMenuPanel(t80 menu, boolean allMenusAreClosing) {
      ActivityDelegate delegate = (ActivityDelegate)this.target;
      t80 rootMenu = menu.k();
      boolean isSubMenu;
      // A close coming from a submenu is handled on its root menu's panel. For a submenu,
      // callOnPanelClosed runs before closePanel, and the panel is always closed as if all menus
      // were closing.
      if (rootMenu != menu) {
         isSubMenu = true;
      } else {
         isSubMenu = false;
      }

      if (isSubMenu) {
         menu = rootMenu;
      }

      ItemViewState[] panels = delegate.panels;
      int panelCount;
      if (panels != null) {
         panelCount = panels.length;
      } else {
         panelCount = 0;
      }

      ItemViewState panel = null;

      for (int index = 0; index < panelCount; ++index) {
         ItemViewState candidate = panels[index];
         if (candidate != null && candidate.animation == menu) {
            panel = candidate;
            break;
         }
      }

      if (panel != null) {
         if (isSubMenu) {
            delegate.callOnPanelClosed(panel.left, panel, rootMenu);
            delegate.closePanel(panel, true);
         } else {
            delegate.closePanel(panel, allMenusAreClosing);
         }
      }

   }
   @Override
   public void accept(Object client, Object completion) {
      try {
         com.google.android.gms.common.internal.a gmsClient = (RemoteClient) client;
         TaskCompletion taskCompletion = (TaskCompletion) completion;
         BinderProxy service = (SignInServiceProxy) gmsClient.q();
         ServiceRequest request = (ServiceRequest) this.target;
         // Parcel layout: the interface token, then a 0/1 presence flag, then the request only
         // when the flag is 1.
         Parcel parcel = Parcel.obtain();
         parcel.writeInterfaceToken(service.descriptor);
         int marker = ParcelHelper.marker;
         if (request == null) {
            parcel.writeInt(0);
         } else {
            parcel.writeInt(1);
            request.writeToParcel(parcel, 0);
         }
         try {
            // Flag 1 is FLAG_ONEWAY with a null reply, so the task completes as soon as the call
            // is sent, not when the remote side finishes.
            service.remote.transact(1, parcel, null, 1);
         } finally {
            // The parcel is recycled even when transact throws. The exception is then rethrown
            // unchecked.
            parcel.recycle();
         }
         taskCompletion.task.setResult(null);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }
   public void addItem(CodedText item){
      ((ArrayList) this.target).add(item);
   }

   public void runOnGlThread(final Runnable runnable){
      // Blocks the caller until the latch handed to the queued task is counted down. On interrupt
      // it restores the flag and returns without waiting further.
      final CountDownLatch latch = new CountDownLatch(1);
      ((CaptureMonitor)this.target).surfaceView.queueEvent(new ImaxPanoramaTask(25, runnable, latch));
      try{
         latch.await();
      }catch (InterruptedException interrupted){
         Thread.currentThread().interrupt();
      }
   }


   /** Delivers a failure to onError on the main thread. */
   public void post(ErrorResult error) {
      SignInController.handler.post(() -> onError(error));
   }

   @Override
   public void onError(ErrorResult error) {
      switch (this.kind){
         case 2: {
            String message = error.getMessage();
            Logger2.log(3, "Account: delete failed: " + message);
            AccountSheet accountSheet = (AccountSheet)this.target;
            if (accountSheet.isAdded()) {
               // A 401 clears the session and closes the sheet. Other failures re-enable the
               // delete row and show the message only when it is non-empty.
               if (error.statusCode == 401) {
                  SessionManager.clearSession();
                  accountSheet.dismiss();
               } else {
                  accountSheet.deleteRow.setEnabled(true);
                  message = error.getMessage();
                  View view = accountSheet.getView();
                  if (view != null && message != null && !message.isEmpty()) {
                     Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
                  }
               }
            }
            break;
         }
         default: {
            SignInSheet signInSheet = (SignInSheet)this.target;
            signInSheet.setLoading(false);
            SignInSheet.showError(signInSheet, error.getMessage());
         }
      }
   }


   @Override
   public void onResult(Object result) {
      Map map = (Map)result;
      wv fragmentManager = (wv)this.target;
      String[] permissions = (String[])map.keySet().toArray(new String[0]);
      ArrayList grants = new ArrayList<>(map.values());
      int[] grantResults = new int[grants.size()];

      for(int index = 0; index < grants.size(); ++index) {
         int grantResult;
         // A true value becomes 0 and a false one -1, the PackageManager granted and denied codes.
         // Keys and values come from the same map, so their indices line up.
         if ((Boolean)grants.get(index)) {
            grantResult = 0;
         } else {
            grantResult = -1;
         }

         grantResults[index] = grantResult;
      }

      // Takes the oldest pending launch. With an empty queue nothing is done.
      PendingLaunch launch = (PendingLaunch)fragmentManager.F.pollFirst();
      if (launch != null) {
         String who = launch.who;
         fragmentManager.c.h(who);
      }

   }

   @Override
   public int getAvailableWidth() {
      th0 layoutManager = (th0)this.target;
      return layoutManager.n - layoutManager.E();
   }

   @Override
   public int getDecoratedLeft(View view) {
      ChildLayoutParams layoutParams =(ChildLayoutParams) view.getLayoutParams();
      // Adds the decoration inset and the margin to the view's edge, for example left 100, inset
      // 8, margin 4 gives 88. getDecoratedRight adds them in the same way.
      return view.getLeft() - ((ChildLayoutParams)view.getLayoutParams()).insets.left - layoutParams.leftMargin;
   }

   @Override
   public Object get() {
      String packageName = ((Context)((lg0)this.target).get()).getPackageName();
      // A null package name is turned into a NullPointerException rather than returned.
      if (packageName != null) {
         return packageName;
      } else {
         throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
      }
   }

   public CodedText getItem(int index) {
      return (CodedText)((ArrayList)this.target).get(index);
   }

   @Override
   public void onSuccess(Object value) {

      switch (this.kind){
         case 2: {
            Boolean deleted = (Boolean)value;
            Logger2.log(2, "Account: deleted");
            SessionManager.clearSession();
            AccountSheet accountSheet = (AccountSheet)this.target;
            if (accountSheet.isAdded()) {
               View contentView = accountSheet.requireActivity().findViewById(android.R.id.content);
               accountSheet.dismiss();
               if (contentView != null) {
                  Snackbar.make(contentView, contentView.getResources().getText(R.string.account_delete_done), Snackbar.LENGTH_LONG).show();
               }
            }
            break;
         }
            default: {
               AuthToken token = (AuthToken)value;
               SignInSheet.onSignedIn((SignInSheet)this.target, token);
            }
      }

   }

   public void reportLoggingError(RuntimeException error, LogEntry entry) {
      LoggingPlatformHolder.logger.backend.getClass();
      ForwardedLogRecord record = new ForwardedLogRecord(entry);
      Level entryLevel = entry.level;
      Level level;
      // Logging errors are reported at WARNING or above: FINE is raised to WARNING, and SEVERE
      // stays SEVERE.
      if (entryLevel.intValue() < Level.WARNING.intValue()) {
         level = Level.WARNING;
      } else {
         level = entryLevel;
      }

      record.setLevel(level);
      record.setThrown(error);
      StringBuilder builder = new StringBuilder("LOGGING ERROR: ");
      builder.append(error.getMessage());
      builder.append('\n');
      ForwardedLogRecord.appendDetails(entry, builder);
      record.setMessage(builder.toString());
      EntryMetadata metadata = entry.metadata;
      boolean forced = false;
      // The record counts as forced only when the metadata value is Boolean.TRUE. A missing value
      // or any other value means not forced.
      if (metadata != null && Boolean.TRUE.equals(metadata.findValue(LogFieldKeys.forcedKey))) {
         forced = true;
      }
      this.publishLog(record, forced);
   }

   @Override
   public b11 applyInsets(View view, b11 insets) {
      InsetsCompatImpl impl = insets.a;
      CoordinatorLayout layout = (CoordinatorLayout)this.target;
      // The work runs only when the insets differ from those stored last time. Equal insets are
      // still returned unchanged.
      if (!Objects.equals(layout.p, insets)) {
         layout.p = insets;
         boolean drawBackground;
         if (insets.d() > 0) {
            drawBackground = true;
         } else {
            drawBackground = false;
         }

         layout.q = drawBackground;
         boolean willNotDraw;
         // The layout skips drawing only when it neither draws the inset background nor has a
         // background drawable.
         if (!drawBackground && layout.getBackground() == null) {
            willNotDraw = true;
         } else {
            willNotDraw = false;
         }

         layout.setWillNotDraw(willNotDraw);
         if (!impl.isConsumed()) {
            int childCount = layout.getChildCount();

            for(int index = 0; index < childCount; ++index) {
               View child = layout.getChildAt(index);
               WeakHashMap viewProperties = tx0.a;
               if (child.getFitsSystemWindows() && ((CoordinatorLayoutParams)child.getLayoutParams()).behavior != null && impl.isConsumed()) {
                  break;
               }
            }
         }

         layout.requestLayout();
      }

      return insets;
   }

   @Override
   public View getChildView(int index) {
      return ((th0)this.target).u(index);
   }

   @Override
   public int getChildCount() {
      return ((th0)this.target).D();
   }

   @Override
   public int getDecoratedRight(View view) {
      ChildLayoutParams layoutParams =(ChildLayoutParams) view.getLayoutParams();
      return view.getRight() + ((ChildLayoutParams)view.getLayoutParams()).insets.right + layoutParams.rightMargin;
   }

   @Override
   public boolean onOpenSubMenu(t80 subMenu) {
      ActivityDelegate delegate = (ActivityDelegate)this.target;
      // Only the root menu is reported, and only with an action bar, a window callback and a
      // delegate that is not destroyed. It returns true in every case.
      if (subMenu == subMenu.k() && delegate.hasActionBar) {
         Window.Callback callback = delegate.window.getCallback();
         if (callback != null && !delegate.destroyed) {
            callback.onMenuOpened(108, subMenu);
         }
      }

      return true;
   }

   public void publishLog(ForwardedLogRecord record, boolean forced) {
      // A forced record below the logger's level is sent through a child logger named
      // "<name>.__forced__" set to ALL. A plain Logger subclass's log(LogRecord) still sees it
      // there, while level checks no longer drop it.
      if (forced && !((Logger)this.target).isLoggable(record.getLevel())) {
         Filter filter = ((Logger)this.target).getFilter();
         if (filter != null) {
            filter.isLoggable(record);
         }

         // A plain java.util.logging.Logger gains nothing from the detour, so its handlers are
         // called directly.
         if (((Logger)this.target).getClass() == Logger.class || forcingDisabled) {
            publishToHandlers((Logger)this.target, record);
            return;
         }

         Logger forcedLogger = Logger.getLogger(((Logger)this.target).getName() + ".__forced__");

         try {
            forcedLogger.setLevel(Level.ALL);
         } catch (SecurityException denied) {
            forcingDisabled = true;
            Logger.getLogger("").log(Level.SEVERE, "Forcing log statements with Flogger has been partially disabled.\nThe Flogger library cannot modify logger log levels, which is necessary to force log statements. This is likely due to an installed SecurityManager.\nForced log statements will still be published directly to log handlers, but will not be visible to the 'log(LogRecord)' method of Logger subclasses.\n");
            publishToHandlers((Logger)this.target, record);
            return;
         }
         forcedLogger.log(record);
      } else {
        ((Logger)this.target).log(record);
      }

   }

   /**
    * Clamps the caller's cropRegion in place: left and top become at least 0, and right and bottom
    * at least left and top. A negative-size region is only logged, then collapses to zero width or
    * height, so the result is an empty rectangle at the clamped corner.
    */
   public MeteringRectangle createMeteringRectangle(PointF point, Rect cropRegion) {
      if (cropRegion.width() < 0 || cropRegion.height() < 0) {
         Logger2.log(3, "PointMtgParams: Negative cropRegion: " + cropRegion);
      }

      cropRegion.left = Math.max(0, cropRegion.left);
      cropRegion.top = Math.max(0, cropRegion.top);
      cropRegion.right = Math.max(cropRegion.left, cropRegion.right);
      cropRegion.bottom = Math.max(cropRegion.top, cropRegion.bottom);
      int width = cropRegion.width();
      int height = cropRegion.height();
      PointF normalized = new PointF(point.x, point.y);
      int size = Math.max(0, Math.min(width, height));
      int orientation = ((FrameState)this.target).value;
      // Maps the normalized touch point into the sensor frame. At 90, (x, y) becomes (y, 1 - x),
      // so (0.2, 0.7) becomes (0.7, 0.8). At 180 both axes flip, and at 270 it becomes (1 - y, x).
      // Any other orientation throws.
      if (orientation != 0) {
         float rotatedX;
         float rotatedY;
         if (orientation != 90) {
            if (orientation != 180) {
               if (orientation != 270) {
                  throw new IllegalArgumentException("Unsupported Sensor Orientation");
               }

               rotatedX = 1.0F - point.y;
               rotatedY = point.x;
            } else {
               rotatedX = 1.0F - point.x;
               rotatedY = 1.0F - point.y;
            }
         } else {
            rotatedX = point.y;
            rotatedY = 1.0F - point.x;
         }

         normalized = new PointF(rotatedX, rotatedY);
      }

      PointF center = new PointF((float)cropRegion.left + (float)cropRegion.width() * normalized.x, (float)cropRegion.top + (float)cropRegion.height() * normalized.y);
      // The half-size scales with the shorter crop side. For a 4000x3000 crop, 3000 * 0.06125 =
      // 183.75, truncated to 183, giving a square about 366 px wide around the point.
      int halfSize = (int)((float)size * 0.06125F);
      float radius = (float)halfSize;
      float centerX = center.x;
      float centerY = center.y;
      Rect region = new Rect((int)(centerX - radius), (int)(centerY - radius), (int)(centerX + radius), (int)(centerY + radius));
      // Each edge is clamped into the crop region separately, so near a border the square shrinks
      // instead of moving inward, and it may end up empty.
      region.left = Math.min(Math.max(region.left, cropRegion.left), cropRegion.right);
      region.top = Math.min(Math.max(region.top, cropRegion.top), cropRegion.bottom);
      region.right = Math.min(Math.max(region.right, cropRegion.left), cropRegion.right);
      region.bottom = Math.min(Math.max(region.bottom, cropRegion.top), cropRegion.bottom);
      return new MeteringRectangle(region, 122);
   }


    public void drawFrame(float[] textureTransform) {
        TextureRenderer renderer = (TextureRenderer)this.target;
        System.arraycopy(textureTransform, 0, renderer.textureTransform, 0, 16);
        // Clears the color buffer even when no texture is set, so a frame without a texture comes
        // out blank.
        GLES20.glClear(16384);
        Texture texture = renderer.texture;
        if (texture != null) {
            // The program is built on the first draw that has a texture. A texture of type
            // GL_TEXTURE_EXTERNAL_OES needs the samplerExternalOES shader, and the choice is fixed
            // from then on.
            if (renderer.program == null) {
                String fragmentShader;
                if (texture.getType() == 36197) {
                    fragmentShader = "#extension GL_OES_EGL_image_external : require \nprecision mediump float;uniform samplerExternalOES texture;varying vec2 texCoord;void main() {  gl_FragColor = texture2D(texture, texCoord);}";
                } else {
                    fragmentShader = "precision mediump float;uniform sampler2D texture;varying vec2 texCoord;void main() {  gl_FragColor = texture2D(texture, texCoord);}";
                }

                renderer.program = new ShaderProgram("attribute vec2 vertexAttrib;attribute vec2 texCoordAttrib;varying vec2 texCoord;uniform mat4 vertexTransform;uniform mat4 textureTransform;void main() {  texCoord = (textureTransform * vec4(texCoordAttrib, 0., 1.)).xy;  gl_Position = vertexTransform * vec4(vertexAttrib, 0., 1.);}", fragmentShader);
                renderer.textureUniform = renderer.program.getUniform("texture");
                renderer.vertexTransformUniform = renderer.program.getUniform("vertexTransform");
                renderer.textureTransformUniform = renderer.program.getUniform("textureTransform");
                renderer.vertexAttrib = renderer.program.getAttribute("vertexAttrib");
                renderer.texCoordAttrib = renderer.program.getAttribute("texCoordAttrib");
            }

            renderer.program.use();
            renderer.vertexAttrib.enable();
            renderer.vertexAttrib.setPointer(TextureRenderer.vertexCoords, 2);
            renderer.texCoordAttrib.enable();
            renderer.texCoordAttrib.setPointer(TextureRenderer.texCoords, 2);
            FrameState textureUniform = renderer.textureUniform;
            texture = renderer.texture;
            textureUniform.getClass();
            GLES20.glActiveTexture(33984);
            texture.bind();
            GLES20.glUniform1i(textureUniform.value, 0);
            renderer.vertexTransformUniform.setMatrix(renderer.vertexTransform);
            renderer.textureTransformUniform.setMatrix(renderer.textureTransform);
            // Draws a triangle strip with two floats per vertex, so 8 coordinates give 4 vertices.
            GLES20.glDrawArrays(5, 0, TextureRenderer.vertexCoords.capacity() / 2);
            renderer.texCoordAttrib.disable();
            renderer.vertexAttrib.disable();
            // Unbinding the program and texture after drawing keeps this renderer's state from
            // leaking into later GL calls.
            GLES20.glUseProgram(0);
            renderer.texture.unbind();
        }

    }
   @Override
   public String toString(){
      switch (this.kind){
         case 23:
            ArrayList<CodedText> items = (ArrayList)this.target;
            StringBuffer buffer = new StringBuffer();
         // Item 0 is never printed. A '/' is appended after an item only when the item that
         // follows has code 1 or 2.
         for(int i=1;i<items.size();++i) {
            buffer.append(this.getItem(i));
            if (i < items.size() - 1) {
               CodedText next = this.getItem(i + 1);
               int code = next.code;
               if (code == 1 || code == 2) {
                  buffer.append('/');
               }
            }
         }

            return buffer.toString();
         default:
            return super.toString();
      }
   }
   public void stopScroll() {
      switch (this.kind){
         case 14:
         {
            NestedScrollView scrollView = (NestedScrollView)this.target;
            scrollView.f.abortAnimation();
            break;
         }
         default:
            RecyclerView recyclerView =(RecyclerView) this.target;
            recyclerView.o0();
      }

   }

    public void writeMessage(int field, Object value, MessageCodec codec) throws WriteException {
                 ProtoWriter writer = (ProtoWriter)this.target;
         ProtoMessage m = (ProtoMessage)value;
         // Group encoding: a start-group tag (wire type 3) and an end-group tag (wire type 4) with
         // the same field number enclose the body. No length is written.
         writer.writeTag(field, 3);
         codec.writeTo(m, writer.adapter);
         writer.writeTag(field, 4);
    }

    public void writeLengthDelimited(int field, Object value, MessageCodec codec) throws WriteException {
           ProtoWriter writer = (ProtoWriter)this.target;
           ProtoMessage message = (ProtoMessage)value;
           // Length-delimited encoding: the varint length must equal the bytes codec.writeTo then
           // writes, or every following field is misread.
           writer.writeTag(field, 2);
           writer.writeUInt32(message.getSerializedSize(codec));
           codec.writeTo(message, writer.adapter);
    }

     /**
      * MessageSet item layout: group 1 holds type_id as varint field 2 (the given field number)
      * and the payload as length-delimited field 3. The field number goes into the body, never
      * into the outer tag.
      */
     public void writeBytesField(int field, Object value) throws WriteException {
                 ProtoWriter writer = (ProtoWriter)this.target;
         if (value instanceof ByteSequence) {
            ByteSequence bytes = (ByteSequence)value;
            writer.writeTag(1, 3);
            writer.writeTag(2, 0);
            writer.writeUInt32(field);
            writer.writeTag(3, 2);
            writer.writeUInt32(bytes.size());
            writer.writeRaw(bytes.bytes, bytes.getOffset(), bytes.size());
            writer.writeTag(1, 4);
         } else {
            ProtoMessage message = (ProtoMessage)value;
            writer.writeTag(1, 3);
            writer.writeTag(2, 0);
            writer.writeUInt32(field);
            writer.writeTag(3, 2);
            writer.writeUInt32(((CaptureProcessor)message).getSerializedSize((MessageCodec)null));
            message.writeTo(writer);
            writer.writeTag(1, 4);
         }
      }

   public void clearPreferences(){
      // The storage lock guards the editor. apply() writes asynchronously, so the file may still
      // be changing after the lock is released.
      synchronized(this){
         SignInStorage storage = (SignInStorage) this.target;
         ReentrantLock lock = storage.lock;
         lock.lock();

         try {
            storage.preferences.edit().clear().apply();
         } finally {
            lock.unlock();
         }
      }

   }

   // Rethrows checked exceptions (such as a RemoteException from transact) without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
