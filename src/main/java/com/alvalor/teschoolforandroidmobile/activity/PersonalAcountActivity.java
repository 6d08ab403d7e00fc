/*
 * Shows the personal account screen from its layout and adds no further behavior.
 */
package com.alvalor.teschoolforandroidmobile.activity;

import android.os.Bundle;

import com.alvalor.child.activity.R;

public class PersonalAcountActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personnalaccount);
    }
}
