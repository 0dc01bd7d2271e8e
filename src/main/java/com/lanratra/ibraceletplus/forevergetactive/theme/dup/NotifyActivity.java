/*
 * Lets the user turn message notifications on or off for each of several apps. initData builds one
 * row map per app from three parallel arrays (preference key, display name, icon) plus the saved
 * on/off value, and initView shows the rows through a SimpleAdapter. A row's switch is wired when
 * its view is added to the list. Flipping a switch updates the row map and the saved value, and
 * turning one on while this app is not an enabled notification listener asks the user to open the
 * listener settings. On return from those settings, every row is switched off if access is still
 * missing.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.CommonAttributes;
import com.lanratra.ibraceletplus.forevergetactive.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyActivity extends BaseActivity {
    @BindView(R.id.lvNotify)
    ListView lvNotify;

    /**
     * Row data shared by the adapter, the switch listeners and onActivityResult; its keys match
     * the from array in initView.
     */
    private ArrayList<HashMap<String, Object>> alhmNotify = new ArrayList<>();
    private SimpleAdapter saNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);

        initData();
        initView();
    }

    private void initData() {

        // tags, names and icons must keep the same length and order, because the loop below
        // indexes all three by i up to names.length.
        String[] tags = {
                CommonAttributes.P_ENABLE_NEW_WECHAT,
                CommonAttributes.P_ENABLE_NEW_MOBILEQQ,
                CommonAttributes.P_ENABLE_NEW_FACEBOOK,
                CommonAttributes.P_ENABLE_NEW_SKYPE,
                CommonAttributes.P_ENABLE_NEW_TWITTER,
                CommonAttributes.P_ENABLE_NEW_WHATSAPP,
                CommonAttributes.P_ENABLE_NEW_LINE,
                CommonAttributes.P_ENABLE_NEW_KAKAOTALK
        };

        String[] names = {
                getString(R.string.notify_wechat),
                getString(R.string.notify_qq),
                getString(R.string.notify_facebook),
                getString(R.string.notify_skype),
                getString(R.string.notify_twitter),
                getString(R.string.notify_whatsapp),
                getString(R.string.notify_line),
                getString(R.string.notify_kakaotalk)
        };

        int[] icons = {
                R.mipmap.icon_wechat,
                R.mipmap.icon_qq,
                R.mipmap.icon_facebook,
                R.mipmap.icon_skype,
                R.mipmap.icon_twitter,
                R.mipmap.icon_whatsapp,
                R.mipmap.icon_line,
                R.mipmap.icon_kakaotalk
        };

        for (int i = 0; i < names.length; i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("ivIcon", icons[i]);
            hashMap.put("tvName", names[i]);
            hashMap.put("tvTag", tags[i]);
            // Values are stored as strings, and a missing key reads as "false".
            // Boolean.parseBoolean turns any text other than "true" (case ignored) into false.
            String string = iBraceletplusHelper.getRunningData(tags[i], String.valueOf(false));
            boolean checked = Boolean.parseBoolean(string);
            hashMap.put("sbEnable", checked);
            alhmNotify.add(hashMap);
            Log.i(TAG, "get "+tags[i]+" " + checked);
        }
    }

    private void initView() {
        // Each key maps to the view id at the same position. The tag is written into a TextView in
        // the row, which is how the switch listener later learns which app the row shows.
        saNotify = new SimpleAdapterNotify(
                this,
                alhmNotify,
                R.layout.item_listview_notify,
                new String[]{"ivIcon", "tvName", "tvTag", "sbEnable"},
                new int[]{R.id.ivIcon, R.id.tvName, R.id.tvTag, R.id.sbEnable});
        lvNotify.setAdapter(saNotify);

        // Switch listeners are attached each time the list adds a row view as a child; nothing is
        // done when a view is removed.
        lvNotify.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                setSwitch(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
    }

    private boolean isEnabledNotify() {
        // The secure setting holds the enabled listener components separated by colons; null or an
        // empty string means none are enabled.
        String enabledNotificationListeners =
                Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");

        String[] cns = null;
        if (enabledNotificationListeners != null && enabledNotificationListeners.length() > 0) {
            cns = enabledNotificationListeners.split(":");
        }

        if (cns != null) {
            for (int i = 0; i < cns.length; i++) {
                // Entries that do not parse to a component are skipped. A match on the package
                // name alone is enough, whatever the class.
                ComponentName cn = ComponentName.unflattenFromString(cns[i]);
                if (cn != null) {
                    String pkgName = getPackageName();
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void setSwitch(View view) {
        // Both lookups go through the row view, so they depend on the row layout containing these
        // ids.
        Switch switchView = (Switch) view.findViewById(R.id.sbEnable);
        final TextView tvTag = (TextView) view.findViewById(R.id.tvTag);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final CompoundButton sb = buttonView;
                // a recycled row shows another app: its tag is read now, and its data keeps the choice
                final String tag = tvTag.getText().toString();
                // The loop has no break, so every map carrying this tag is updated.
                for (HashMap<String, Object> hashMap : alhmNotify) {
                    if (tag.equals(hashMap.get("tvTag"))) {
                        hashMap.put("sbEnable", isChecked);
                    }
                }
                // The choice is saved at once, before the permission check, so it is already
                // stored while the dialog is open.
                iBraceletplusHelper.addRunningData(tag, String.valueOf(isChecked));
                Log.i(TAG, "set "+tag+" " + String.valueOf(isChecked));
                boolean b = isEnabledNotify();
                // Turning a switch off never prompts; turning one on prompts only while the app
                // lacks notification listener access.
                if (!b && isChecked) {
                    AlertDialog alertDialog = new AlertDialog.Builder(NotifyActivity.this)
                            .setMessage(getString(R.string.permission_notify))
                            .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Request code 1 is also used by OnClickivSetting;
                                    // onActivityResult does not check it.
                                    startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 1);
                                }
                            })
                            .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Unchecking the switch fires this listener again with false,
                                    // which updates the row map and storage; the next line then
                                    // writes false again.
                                    sb.setChecked(false);
                                    iBraceletplusHelper.addRunningData(tag, String.valueOf(false));
                                }
                            })
                            .create();
                    // Touches outside the dialog do not dismiss it.
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }
        });
    }

    private class SimpleAdapterNotify extends SimpleAdapter {

        public SimpleAdapterNotify(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Delegates unchanged, so rows bind exactly as SimpleAdapter binds them; switch
            // listeners come from setSwitch instead.
            return super.getView(position, convertView, parent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result, including a cancelled one. If access is still off, every row map
        // and saved value is reset to false and the list is redrawn.
        boolean b = isEnabledNotify();
        if (!b) {
            for (int i = 0; i < alhmNotify.size(); i++) {
                alhmNotify.get(i).put("sbEnable", false);
                iBraceletplusHelper.addRunningData(alhmNotify.get(i).get("tvTag").toString(), String.valueOf(false));
            }
            // Redraws the rows from the updated maps so the switches show the reset state.
            saNotify.notifyDataSetChanged();
        }
    }


    @OnClick(R.id.ivSetting)
    void OnClickivSetting(View view) {
        //跳转到“通知设置”界面
        startActivityForResult(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 1);
    }
}
