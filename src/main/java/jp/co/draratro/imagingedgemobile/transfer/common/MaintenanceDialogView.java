package jp.co.draratro.imagingedgemobile.transfer.common;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * Shows a maintenance message with a tappable link to the localized news page below it.
 */
public class MaintenanceDialogView extends LinearLayout {
    /**
     * Construct a new LinearLayout
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param sMessage maintenance message to show
     */
    public MaintenanceDialogView(Context context, String sMessage) {
        super(context);
        View childView = LayoutInflater.from(context).inflate(R.layout.maintenance_dialog_view, this);
        TextView tv_maintenance_msg = childView.findViewById(R.id.maintenance_msg);
        tv_maintenance_msg.setText(sMessage);
        TextView tv_maintenance_msg_link = childView.findViewById(R.id.maintenance_link);
        // The link is built as an HTML anchor around a localized label, pointing at getNewsUrl().
        tv_maintenance_msg_link.setText(HtmlUtils.fromHtmlWithLegacyMode("<a href=\"" + NetworkUtil.getNewsUrl()
                + "\"> " + context.getString(R.string.str_oobe_app_cooperation_aos_not_installed_link) + "</a> "));
        // Without LinkMovementMethod the anchor renders but does not open when tapped.
        tv_maintenance_msg_link.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
