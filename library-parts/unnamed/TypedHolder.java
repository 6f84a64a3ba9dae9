// Library code that R8 had merged into src/main/java/unnamed/TypedHolder.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// TypedHolder.java, first commit lines 9-10
import android.os.Parcel;
import android.text.TextUtils;

// TypedHolder.java, first commit lines 14-17

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

// TypedHolder.java, first commit lines 28-30
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

// TypedHolder.java, first commit lines 32-36
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Filter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

// TypedHolder.java, first commit lines 66-72
   public TypedHolder(ProtoWriter writer) {
      super();
      this.kind = 6;
      Charset charset = TextEncoding.charset;
      this.target = writer;
      writer.adapter = this;
   }

// TypedHolder.java, first commit lines 86-105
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

// TypedHolder.java, first commit lines 109-128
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


// TypedHolder.java, first commit lines 134-225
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

// TypedHolder.java, first commit lines 276-330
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


// TypedHolder.java, first commit lines 362-500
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


// TypedHolder.java, first commit lines 639-723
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
