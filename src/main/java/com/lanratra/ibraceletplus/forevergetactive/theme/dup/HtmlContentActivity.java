/*
 * Shows a help page inside a web view. init keeps link navigation in the same view, enables
 * JavaScript, disables zoom, and loads a page whose address combines a prefix taken from the
 * device nickname with the system language. The back icon steps back through the web view's
 * history.
 */
package com.lanratra.ibraceletplus.forevergetactive.theme.dup;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanratra.ibraceletplus.forevergetactive.BaseActivity;
import com.lanratra.ibraceletplus.forevergetactive.R;

import java.util.Locale;

public class HtmlContentActivity extends BaseActivity {
    @BindView(R.id.wbHelp)
    WebView wbHelp;
    @BindView(R.id.ivBefore)
    ImageView ivBefore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_content);
        ButterKnife.bind(this);

        init();
    }

    private void init() {
        wbHelp.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//跳转链接时使用该webView加载
                view.loadUrl(url);
                // Returning true tells the WebView the navigation was handled, since the URL was
                // already loaded into this view.
                return true;
            }
        });
        WebSettings settings = wbHelp.getSettings();
        settings.setJavaScriptEnabled(true);//允许执行 JS 脚本
        settings.setSupportZoom(false);//禁止缩放

        String prefix = "DEFAULT";
        // Without a device, or when the nickname is not exactly 12 characters long, the prefix
        // stays DEFAULT. A 12-character nickname gives its characters at indices 4 to 7.
        if(bleDeviceItem != null){
            if(bleDeviceItem.getNickname().length() == 12){
                prefix = bleDeviceItem.getNickname().substring(4,8);
            }
        }

        // getLanguage yields a code such as en, which fills the second slot of the page address.
        String lang = Locale.getDefault().getLanguage();
        String urlString = String.format("http://download.example:8181/docs/app/an_%s_%s1", prefix, lang);

        wbHelp.loadUrl(urlString);
    }

    @OnClick(R.id.ivBefore)
    public void onIvBeforeClicked() {
        // Moves back through the page history rather than closing the activity.
        wbHelp.goBack();
    }


}
