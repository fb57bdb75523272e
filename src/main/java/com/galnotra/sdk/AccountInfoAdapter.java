/*
 * Backs a list of login accounts, with one row per account showing its icon and name, plus a bound
 * label in place of the forward arrow when the current user already has that login type bound.
 * getView reads the LoginAccount at the position and finds the icon drawable by using the account
 * id as a resource name. It gets the label from getBindingText, which checks the bound login types
 * of the session manager's current user. Bound rows are disabled, though Play Games rows keep
 * their arrow, and every row view is tagged with the account's login type.
 */
package com.galnotra.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.ArrayList;

public class AccountInfoAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * Raw list whose elements getView casts to LoginAccount; when it is null, the adapter reports
     * zero rows and getItem returns null.
     */
    public ArrayList items;


    public AccountInfoAdapter(Activity activity, ArrayList data) {
        this.activity = activity;
        this.items = data;
    }

    /**
     * Parses the code with auth type -1 and returns the linked label when the current user's bound
     * types contain the result, otherwise an empty string. For Play Games, a stored non-empty Play
     * Games name replaces the label. getView treats an empty result as unbound.
     */
    private String getBindingText(int type) {
        UserInfo userInfo = ((UserSessionManager) SdkRuntime.getInstance()
                .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID)).getUser().userInfo;
        String s = "";
        LoginType bindType = LoginType.parseValue(type, -1);
        if (userInfo.getBoundLoginTypes().contains(bindType)) {
            s = activity.getResources().getString(R.string.lilith_sdk_sp_uiless_swith_or_link_linked_label);

        }
        if (bindType == LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN) {
            if (userInfo != null && userInfo.getBoundLoginTypes().contains(bindType)
                    && !TextUtils.isEmpty(userInfo.getBindPGSName())) {
                s = userInfo.getBindPGSName();
            }
        }
        return s;

    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {

        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater()
                    .inflate(R.layout.lilith_sdk_account_info_item, null);
        }
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.icon = convertView.findViewById(R.id.lilith_sdk_account_item_icon);
        viewHolder.nameText = convertView.findViewById(R.id.lilith_sdk_account_item_name);
        viewHolder.nicknameText = convertView.findViewById(R.id.lilith_sdk_account_item_nickname);
        viewHolder.goIcon = convertView.findViewById(R.id.lilith_sdk_account_item_go);
        LoginAccount account = (LoginAccount) getItem(position);
        if (account != null) {
            // The nickname is split on whitespace, so for an unbound account whose login type
            // isn't 100 only the last token is shown, e.g. "a b c" shows "c". Bound accounts and
            // type 100 show the whole nickname.
            String arrays[] = account.getNickname().split("\\s");
            if (arrays != null && arrays.length >= 1
                    && account.getLoginType() != 100
                    && !(account.isBound())) {
                viewHolder.nameText.setText(arrays[arrays.length - 1]);
            } else {
                viewHolder.nameText.setText(account.getNickname());
            }

            // getIdentifier returns 0 when no drawable has the account id as its name.
            int iconId = activity.getResources()
                    .getIdentifier(account.getAccountId(), "drawable", activity.getPackageName());
            viewHolder.icon.setImageResource(iconId);
            String bindingText = getBindingText(account.getLoginType());
            // An unbound row hides the second text line and shows the arrow on an enabled row. A
            // bound row instead hides the arrow, shows the label and disables the whole row.
            if (bindingText.isEmpty()) {
                viewHolder.nicknameText.setVisibility(View.GONE);
                viewHolder.goIcon.setVisibility(View.VISIBLE);
                convertView.setEnabled(true);
            } else {
                viewHolder.goIcon.setVisibility(View.GONE);
                viewHolder.nicknameText.setVisibility(View.VISIBLE);
                viewHolder.nicknameText.setText(bindingText);
                convertView.setEnabled(false);
            }
            // Play Games rows show the arrow again even when bound, and keep the label, which may
            // be the stored Play Games name.
            if (LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN.getLoginType() == account.getLoginType()) {
                viewHolder.goIcon.setVisibility(View.VISIBLE);
                viewHolder.nicknameText.setText(bindingText);
            }

            // The tag holds the login type as an Integer, so code reading the clicked row's tag
            // gets the type without looking up the list.
            convertView.setTag(account.getLoginType());
        }

        return convertView;
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView nicknameText;
        public ImageView goIcon;
    }
}
