/*
 * Keeps a per-user websocket open in the background and turns incoming messages into things shown
 * on screen. onStartCommand builds the socket address from the user ID stored in preferences and
 * opens a new connection when the address changes or the socket is down. The socket handler reads
 * each message's code field and passes the raw text to the matching handler. System messages
 * become a notification that opens NoticeActivity, level-ups and achievements become full-width
 * overlay dialogs, and friend requests become a system alert dialog. When destroyed, the service
 * starts itself again.
 */
package com.dranorio.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.activity.MyApplication;
import com.dranorio.activity.NoticeActivity;
import com.dranorio.bean.AchievementBean;
import com.dranorio.okhttp.FinalApi;
import com.dranorio.url.Field;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台服务
 */
public class BackstageService extends Service {
    private static final String TAG = "BackstageService";
    /**
     * Fixed ID for every posted notification, so a newer system message replaces the one still
     * shown instead of adding another.
     */
    private static final int NOTICE_BIND_SERVICE_ID = 1002;
    /**
     * Replaced by a fresh instance on each reconnect in onStartCommand, and disconnected in
     * onDestroy.
     */
    private WebSocketConnection mConnect = new WebSocketConnection();
    /**
     * Address of the last connection attempt. It stays null until the first onStartCommand, so the
     * first start always connects, because equals(null) is false.
     */
    private String url;

    /**
     * Opened in onCreate, which runs before onStartCommand reads User_Id from it.
     */
    private SharedPreferences sp = null;
    private Dialog level_dialog;

    @Override
    public void onCreate() {
        super.onCreate();
        sp = getSharedPreferences("USER", Activity.MODE_PRIVATE);
        sp.getLong("User_Id", 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Connects to the logged-in user's message socket, again when the stored user changes.
        String userUrl = FinalApi.Backstage_Socket + sp.getLong("User_Id", 0);
        // An unchanged address still reconnects if the socket is down. With User_Id 42 stored,
        // userUrl is the socket prefix followed by 42; with no ID stored, 0 is appended.
        if (!userUrl.equals(url) || !mConnect.isConnected()) {
            mConnect.disconnect();
            mConnect = new WebSocketConnection();
            connect(url = userUrl);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand and the connection check again. The intent argument is never read, so a
        // null intent on such a restart is not a problem.
        return START_STICKY;
    }

    private void connect(final String con_url) {
        Log.i(TAG, "ws connect....");
        try {
            mConnect.connect(con_url, new WebSocketHandler() {
                @Override
                public void onOpen() {
                    Log.i(TAG, "Status:Connect to " + con_url);
                }

                @Override
                public void onTextMessage(String s) {
                    Log.i(TAG, s);
                    String code = null;
                    // Text that is not JSON or has no code field throws JSONException and is only
                    // logged. The handlers below also throw it for missing data keys, which lands
                    // in the same catch. A code matching none of the four Field constants is
                    // ignored.
                    try {
                        JSONObject obj = new JSONObject(s);
                        code = obj.getString("code");
                        if (code.equals(Field.SYSTEM)) {
                            sendNoticeBroadcast(s);
                        } else if (code.equals(Field.LEVEL_UP)) {
                            Level(s);
                        } else if (code.equals(Field.ACHIEVEMENT)) {
                            Achievement(s);
                        } else if (code.equals(Field.AGGREFRIEND)) {
                            AgreeFriend(s);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        System.out.println("JSON格式错误");
                    }
                }

                @Override
                public void onClose(int i, String s) {
                    // The socket is not reopened here; a new connection happens only on a later
                    // onStartCommand.
                    Log.i(TAG, "Connection lost..");
                    System.out.println("服务器关闭");
                }
            });
        } catch (WebSocketException e) {
            e.printStackTrace();
            System.out.println("服务器异常");
        }
    }

    /**
     * 好友申请信息
     *
     * @param s
     */
    private void AgreeFriend(String s) {

        // The dialog is built on the application-wide context instead of an activity, so its
        // window type must be set to a system alert before show for it to appear from a service.
        AlertDialog.Builder mTimeoutDialog = new AlertDialog.Builder(MyApplication.context);
        mTimeoutDialog.setTitle("好友申请")
                .setMessage("用户ID****请求添加你为好友")
                .setPositiveButton("接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("拒绝", null);
        AlertDialog mAlertDialog = mTimeoutDialog.create();
        // 将Dialog注册到Window上
        mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mAlertDialog.show(); // 将Dialog显示
    }

    private void reConnect(String s) {
        System.out.println("服务器重新链接");
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    private void Achievement(String s) throws JSONException {
        // Reads id, gold, name and description from the data object, and each key is required.
        // Parsing comes before any view work, so a missing key aborts the method before a dialog
        // exists. Only the name is displayed.
        JSONObject object = new JSONObject(s);
        JSONObject object1 = object.getJSONObject("data");
        final AchievementBean bean = new AchievementBean();
        bean.setId(object1.getLong("id"));
        bean.setGold(object1.getInt("gold"));
        bean.setName(object1.getString("name"));
        bean.setDescription(object1.getString("description"));
        View view = View.inflate(BackstageService.this, R.layout.achievement_dialog, null);
        // The application context plus a toast window type let the dialog show without an
        // activity.
        final Dialog achievement_dialog = new Dialog(getApplicationContext(), R.style.CumstomDialog);
        achievement_dialog.setContentView(view);
        achievement_dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        achievement_dialog.show();//注意要前置
        // Resizing applies to the already shown window. On a display 1080 pixels wide, p.width
        // becomes 1080.
        Window dialogWindow = achievement_dialog.getWindow();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(p);

        TextView tvName = view.findViewById(R.id.tvAD_Name);
        tvName.setText(bean.getName());
        // Tapping the name dismisses the dialog.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                achievement_dialog.dismiss();
            }
        });
    }

    private void Level(String s) throws JSONException {
        View view = View.inflate(BackstageService.this, R.layout.upgrade_bg, null);
        TextView tvUpgrade = view.findViewById(R.id.tvUpgrade);
        // For {"data":{"level":5}} the text reads 恭喜你升到5级了！. A missing data object or level key
        // throws after inflation but before any dialog is created, so nothing appears.
        JSONObject object = new JSONObject(s);
        JSONObject object1 = object.getJSONObject("data");
        int level = object1.getInt("level");
        tvUpgrade.setText("恭喜你升到" + level + "级了！");
        // The field keeps only the latest level dialog. The final local lets each click listener
        // dismiss its own dialog, even after a later level-up has overwritten the field.
        final Dialog dialog = level_dialog = new Dialog(getApplicationContext(), R.style.CumstomDialog);
        tvUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        level_dialog.setContentView(view);
        level_dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        level_dialog.show();//注意要前置
        Window dialogWindow = level_dialog.getWindow();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = manager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(p);
    }

    /**
     * 发送系统通知
     *
     * @param s
     */
    private void sendNoticeBroadcast(String s) throws JSONException {
        // Posts a notification; nothing is broadcast. The whole message text goes to
        // NoticeActivity as the json extra, and the msg field becomes the notification text. A
        // missing msg throws before anything is posted.
        JSONObject obj = new JSONObject(s);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, NoticeActivity.class);
        intent.putExtra("json", s);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in the newest
        // extras, in step with the single fixed notification ID.
        PendingIntent contentIntent = PendingIntent
                .getActivity(MyApplication.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Builder builder = null;
        Notification notification = null;
        // From Android 8.0 a notification needs a channel. Creating the same channel ID again on
        // later messages does not change an existing channel's importance. Older versions use the
        // builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(getApplicationContext(), "my_channel_1");
            NotificationChannel channel = new NotificationChannel("my_channel_1", "消息通知", NotificationManager.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            mNotificationManager.createNotificationChannel(channel);
            builder.setChannelId("my_channel_1");
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.mipmap.app_logo)
                .setContentTitle(MyApplication.context.getResources().getString(R.string.app_name))
                .setTicker("新消息")
                .setContentText(obj.getString("msg"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);
        notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(NOTICE_BIND_SERVICE_ID, notification);
    }

    @Override
    public void onDestroy() {
        // The socket is closed first; the new instance created by startService opens its own
        // connection in onStartCommand, starting again with url null.
        mConnect.disconnect();
        super.onDestroy();
        //唤醒服务
        Intent localIntent = new Intent(this, BackstageService.class);
        startService(localIntent);
    }

}
