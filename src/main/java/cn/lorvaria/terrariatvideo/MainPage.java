/*
 * The activity is the app's main screen: a tab strip over a paging view of fragments, a search
 * field and button that both open the search screen, and a popup menu anchored to the mode button.
 * onCreate builds the popup, registers a local broadcast receiver for login, and picks an update
 * checker from the manifest channel value. It then wires the views and listeners and may queue a
 * first-run shortcut task. Login state lives in the "terrariatvideo" preferences under "uid",
 * where -1 means no login, and both the receiver and the logout item switch the logout row and its
 * divider to match. A worker thread hands its result back to the UI through MessageHandler, and
 * onDestroy unregisters the receiver.
 */
package cn.lorvaria.terrariatvideo;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.terrariatvideo.adapter.PagerSlidingTabSPAdapter;
import cn.lorvaria.terrariatvideo.data.GGData;
import cn.lorvaria.terrariatvideo.util.DownloadServices;
import cn.lorvaria.terrariatvideo.util.LogUtil;
import cn.lorvaria.terrariatvideo.util.MessageHandler;
import cn.lorvaria.terrariatvideo.util.UpdateManager;
import cn.lorvaria.terrariatvideo.view.JazzyViewPager;
import cn.lorvaria.terrariatvideo.view.PagerSlidingTabStrip;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.AdSettings;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPage extends BaseActivity {


    /**
     * Preferences key whose empty default marks a first launch; getAddShortCut writes it once, so
     * the shortcut check runs only on the first launch.
     */
    public static final String cutflag = "CUT_FLAG";

    /**
     * Written by the worker thread in getAddShortCut and read by the task that thread posts to the
     * main looper; true means a shortcut with the app's title already exists.
     */
    private Boolean flag = false;
    private DisplayMetrics dm;

    private PagerSlidingTabSPAdapter adapter;
    private Handler messageHandler;
    private RequestQueue queue;
    private SharedPreferences preferences;
    private RequestQueue mQueue;
    /**
     * Root view of the popup menu; its rows are looked up and given listeners in onCreate and
     * initListener.
     */
    private View window;

    private PopupWindow pop;
    private RelativeLayout btn_logon;
    private SharedPreferences.Editor editor;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Assigned and registered for loginAction in onCreate; onDestroy unregisters this same
     * instance, so it must not be replaced in between.
     */
    public static resultLoginReceive mLoginreceive;
    /**
     * Action the login receiver listens for; a local broadcast carrying it shows the logout row.
     */
    private String loginAction = "cn.lorvaria.LOGIN";
    private ImageView iv_line;
    private GGData addata=null;
    private ProgressDialog dialog;
    public static List<NativeResponse> list = new ArrayList<NativeResponse>();
    public static boolean iscard=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        PushAgent.getInstance(this).onAppStart();
        queue = MainApplication.queue;
        // Handler on the main looper; getAddShortCut sends it a message whose obj is a
        // HandlerMission, so launcher work started off the UI thread finishes on it.
        messageHandler = new MessageHandler(getMainLooper());
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
        mQueue = MainApplication.queue;
        // Holds "uid", "userName" and the shortcut flag; the editor is kept for the logout item.
        preferences = getSharedPreferences("terrariatvideo", Context.MODE_PRIVATE);
        editor = preferences.edit();

        window = View.inflate(this,R.layout.popubwindow,null);
        btn_logon = (RelativeLayout) window.findViewById(R.id.pop_logon);
        iv_line = (ImageView) window.findViewById(R.id.iv_line);

        // The recommendation row is made visible only for the three channel values tested here,
        // read from the manifest meta-data key UMENG_CHANNEL; the null test comes first because
        // getMetaValue returns null when the key or package info is missing.
        if (getMetaValue(this, "UMENG_CHANNEL") != null && (getMetaValue(this, "UMENG_CHANNEL")
                .equals("lenovo") || getMetaValue(this, "UMENG_CHANNEL").equals("jifeng")
                || getMetaValue(this, "UMENG_CHANNEL").equals("sm"))) {
            window.findViewById(R.id.pop_yxtj).setVisibility(View.VISIBLE);
        }

        // Width is two fifths of the screen width, e.g. 1080 px gives 432 px, and height wraps its
        // content; the background drawable together with outside touch lets a tap outside close
        // the popup.
        pop = new PopupWindow(window, getResources().getDisplayMetrics().widthPixels * 2 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // Keeps the keyboard hidden when the screen opens and resizes the layout when it does
        // appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        localBroadcastManager = LocalBroadcastManager.getInstance(this); // 获取实例
        mLoginreceive = new resultLoginReceive();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(loginAction);
        // Registered before any login broadcast can arrive; the matching unregister is in
        // onDestroy.
        localBroadcastManager.registerReceiver(mLoginreceive, myIntentFilter);

        String channel=getMetaValue(MainPage.this, "UMENG_CHANNEL");
        // channel is only dereferenced after the null test, so a missing meta-data value falls to
        // the else branch and the app's own update checker using the updateurl string; the popup's
        // manual check passes true instead of false.
        if (getMetaValue(MainPage.this, "UMENG_CHANNEL")!=null && (channel.equals("baidu") || channel.equals("91") || channel.equals("hiapk"))){
            BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
        }else{
            UpdateManager.getUpdateManager().checkAppUpdate(this, false,getString(R.string.updateurl));
        }

        // The adapter must exist before initView attaches it to the pager, and setTabsValue needs
        // tabs and dm, which initView sets, so these calls must stay in this order.
        adapter = new PagerSlidingTabSPAdapter(getSupportFragmentManager());
        initView();
        initListener();
        setTabsValue();
        getAddShortCut();

        // -1 is the default for a missing uid, so only a stored login shows the logout row and its
        // divider.
        if (preferences.getInt("uid", -1) != -1) {
            iv_line.setVisibility(View.VISIBLE);
            btn_logon.setVisibility(View.VISIBLE);
        }

        else {
            iv_line.setVisibility(View.GONE);
            btn_logon.setVisibility(View.GONE);
        }

        AdSettings.setKey(new String[] { "baidu", "中国" });

    }

    private void initView() {
        btnMode = (ImageView) findViewById(R.id.btn_mode);
        btnSearch = (Button) findViewById(R.id.btn_search);
        et_search = (EditText) findViewById(R.id.searched);
        dm = getResources().getDisplayMetrics();
        viewPager = (JazzyViewPager) findViewById(R.id.pager_main);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_main);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Keeps up to eight pages on each side of the current one alive, so swiping does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(8);
    }
    private void initListener() {

        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                // The field is used only as a trigger: gaining focus opens SearchPage, and
                // focusable is reset so the field does not hold focus afterwards.
                if (arg1) {
                    et_search.setFocusable(false);
                    et_search.setFocusableInTouchMode(true);
                    Intent intent = new Intent(MainPage.this, SearchPage.class);
                    // Same extras as the search button below: typeid 30061 under "typeid", and the
                    // string "typeid" under "type".
                    intent.putExtra("typeid", 30061);
                    intent.putExtra("type", "typeid");
                    startActivity(intent);
                }
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPage.this, SearchPage.class);
                intent.putExtra("typeid", 30061);
                intent.putExtra("type", "typeid");
                startActivity(intent);
            }
        });
        btnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the popup; when shown it drops below the mode button, shifted 20 px
                // right.
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    pop.showAsDropDown(v, 20, 0);
                }
            }
        });
        window.findViewById(R.id.pop_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a plain-text share through the system chooser so the user picks the target
                // app.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain"); // 纯文本
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(android.content.Intent.EXTRA_TEXT,
                        "我在示例站（appsite.example）发现了泰拉瑞亚视频解说，觉得很好，推荐一下！http://android.appsite.example/soft/1162665.html");
                startActivity(Intent.createChooser(intent, "泰拉瑞亚视频解说"));
            }
        });
        window.findViewById(R.id.pop_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPage.this, FeedBackActivity.class);
                startActivity(intent);
            }
        });
        window.findViewById(R.id.pop_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first so the menu is not left open behind the update dialog; true
                // distinguishes this manual check from the startup call.
                pop.dismiss();
                UpdateManager.getUpdateManager().checkAppUpdate(MainPage.this, true,getString(R.string.updateurl));
            }
        });
        window.findViewById(R.id.pop_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPage.this, CollectListPage.class);
                startActivity(intent);
            }
        });

        // The recommendation row's action depends on the channel, and these are the same three
        // values for which onCreate made the row visible; for any other channel the row stays
        // hidden and gets no listener.
        if (getMetaValue(this, "UMENG_CHANNEL") != null
                && getMetaValue(this, "UMENG_CHANNEL").equals("jifeng")) {
            window.findViewById(R.id.pop_yxtj).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainPage.this, GGWebActivity.class);
                    intent.putExtra("webtitle", "游戏推荐");
                    intent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
                    startActivity(intent);
                }
            });

        } else if (getMetaValue(this, "UMENG_CHANNEL") != null
                && getMetaValue(this, "UMENG_CHANNEL").equals("lenovo")) {
            window.findViewById(R.id.pop_yxtj).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainPage.this, PhoneassistCollection.class);
                    startActivity(intent);
                }
            });
        } else if (getMetaValue(this, "UMENG_CHANNEL") != null
                && getMetaValue(this, "UMENG_CHANNEL").equals("sm")) {
            window.findViewById(R.id.pop_yxtj).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches ad data from the server and hands it to DownloadServices, see setSm.
                    setSm();
                }
            });
        }

        window.findViewById(R.id.pop_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPage.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        window.findViewById(R.id.pop_logon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout resets uid to the -1 that onCreate treats as logged out and clears the
                // name; commit writes synchronously before the row is hidden.
                editor.putInt("uid", -1);
                editor.putString("userName", "");
                editor.commit();
                iv_line.setVisibility(View.GONE);
                btn_logon.setVisibility(View.GONE);
                Toast.makeText(MainPage.this, "您已退出登录", Toast.LENGTH_LONG).show();
                pop.dismiss();
            }
        });

    }

    /**
     * 获取是否添加快捷图标
     */
    private void getAddShortCut() {
        // Only the first launch sees the empty default; the flag is saved before the thread
        // starts, so later launches skip this even if the thread never finishes.
        String flagString = preferences.getString(cutflag, "");
        if ("".equals(flagString)) {
            preferences.edit().putString(cutflag, "terrariatvideo").commit();
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits 3 seconds before querying the launcher; an interrupt is logged and
                        // the query still runs.
                        sleep(3000);
                    } catch (InterruptedException e) {
                        LogUtil.error(e);
                    }
                    // The launcher query runs on this worker thread; only the addShortCut call is
                    // posted to the main looper, and it is skipped when a shortcut was found.
                    flag = IfaddShortCut();
                    Message message = Message.obtain();
                    message.obj = new MessageHandler.HandlerMission() {

                        @Override
                        public void exec() {
                            if (!flag) {
                                addShortCut();
                            }
                        }
                    };
                    messageHandler.sendMessage(message);
                }
            }.start();

        }
    }

    /***
     * 判断是否添加快捷方式
     */
    public boolean IfaddShortCut() {
        // Queries the launcher favorites provider for rows titled with the app name, using the
        // older authority below Froyo. A null cursor, e.g. when no such provider exists, counts as
        // no shortcut, so addShortCut will run.
        boolean isInstallShortcut = false;
        final ContentResolver cr = getContentResolver();
        final String AUTHORITY;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            AUTHORITY = "com.android.launcher.settings";
        } else {
            AUTHORITY = "com.android.launcher2.settings";
        }

        final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
        Cursor c = cr.query(CONTENT_URI, new String[] { "title", "iconResource" }, "title=?",
                new String[] { getString(R.string.app_name) }, null);
        if (c != null && c.getCount() > 0) {
            isInstallShortcut = true;
        }
        if (c != null) {
            c.close();
        }
        return isInstallShortcut;
    }

    /***
     * 添加快捷方式
     */
    public void addShortCut() {
        // Asks the launcher through a broadcast to install a shortcut named after the app; the
        // icon is chosen by channel.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式的标题
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes;

        if (getMetaValue(MainPage.this, "UMENG_CHANNEL")!=null
                && getMetaValue(MainPage.this, "UMENG_CHANNEL")
                .equals("anzhi")){
            iconRes = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic140);
        }else {
            iconRes = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.i140);
        }

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        // The "duplicate" extra set to false asks the launcher not to add a second copy.
        shortcut.putExtra("duplicate", false); // 不允许重复创建

        // The shortcut opens StartPage as a launcher main intent, resetting the task if needed.
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // 点击快捷方式的操作
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setClass(this, StartPage.class);// 设置被执行的类
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        sendBroadcast(shortcut);
    }

    private DoubleClickExitHelper mDoubleClickExitHelper;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to DoubleClickExitHelper and its return value decides whether the key is
        // consumed; other keys use default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Saves the image cache to the database before teardown; the unregister pairs with the
        // register in onCreate.
        MainApplication.IMAGE_CACHE.saveDataToDb(this, "IMAGE_CACHE");
        localBroadcastManager.unregisterReceiver(mLoginreceive);
        interceptFlag = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and page start are paired with the pause and page end in onPause under
        // the same "MainPage" name.
        StatService.onResume(this);
        MobclickAgent.onPageStart("MainPage");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd("MainPage");
        MobclickAgent.onPause(this);
    }

    /**
     * Runs for loginAction local broadcasts and ignores the intent's extras; it only shows the
     * logout row and divider.
     */
    class resultLoginReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            iv_line.setVisibility(View.VISIBLE);
            btn_logon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collapses the notification shade by reflection on the "statusbar" system service: the method
     * is "collapse" up to Jelly Bean and "collapsePanels" after. Any failure, such as a missing
     * method, is caught and printed.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                collapse = statusBarManager.getClass().getMethod("collapse");
            else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed to the update SDK's UI action in onCreate; completion triggers no further work.
     */
    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

        @Override
        public void onCheckComplete() {
        }

    }

    public boolean interceptFlag = false;
    private PagerSlidingTabStrip tabs;
    private EditText et_search;
    private JazzyViewPager viewPager;
    private Button btnSearch;
    private ImageView btnMode;

    /**
     * 设置选项卡
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线是透明的
        tabs.setDividerColor(Color.parseColor("#00000000"));
        // 设置Tab标题文字的颜色
        tabs.setTextColor(Color.BLACK);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#ff00A988"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#ff00A988"));
        // Underline height is 0 dp, so only the indicator shows; at density 2.0 the 3 dp indicator
        // becomes 6 px and 16 sp text is 32 px when font scale is 1.
        tabs.setTabBackground(0);
    }

    /**
     * Only a response with status 3 is used. Its data fields aid, parsed from string to int, url,
     * name, litpic and token fill a GGData sent as the "addata" extra to DownloadServices. JSON
     * errors are printed and network errors are ignored.
     */
    private void setSm() {
        String path="http://zhushouapi.appsite.example/index.php?m=ad&a=view&id=751&umengchannel=sm";
        JsonObjectRequest jr = new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject rs) {
                try {
                    int status=rs.getInt("status");
                    if (status==3){
                        JSONObject data=rs.getJSONObject("data");
                        int aid=Integer.parseInt(data.getString("aid"));
                        String url=data.getString("url");
                        String name=data.getString("name");
                        String litPic=data.getString("litpic");
                        String token=data.getString("token");
                        addata=new GGData();
                        addata.setAid(aid);
                        addata.setUrl(url);
                        addata.setLitpic(litPic);
                        addata.setName(name);
                        addata.setToken(token);
                        Intent regIntent = new Intent(MainPage.this , DownloadServices.class);
                        regIntent.putExtra("addata", addata);
                        startService(regIntent);
                    }
                }
                catch(JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Uses the shared application queue taken in onCreate.
        queue.add(jr);
    }

    /**
     * Returns the application meta-data string for the key, or null when either argument is null,
     * no meta-data bundle exists, the key is absent, or the package lookup fails.
     */
    public String getMetaValue(Context context, String metaKey) {
        String metaValue = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai && null != ai.metaData) {
                metaValue = ai.metaData.getString(metaKey);
            }
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaValue;
    }
}
