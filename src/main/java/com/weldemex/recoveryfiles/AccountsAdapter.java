/*
 * Shows each account name as plain text, in list order, using the platform's built-in one-line
 * list item layout.
 */
package com.weldemex.recoveryfiles;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One account name a row.
 */
public class AccountsAdapter extends ArrayAdapter<String> {

    public AccountsAdapter(ArrayList<String> accountNames, Context context) {
        super(context, android.R.layout.simple_list_item_1, accountNames);
    }
}
