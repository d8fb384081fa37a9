/*
 * Callbacks for a calculator-style keypad: one for each digit key from 0 to 9, plus clear and
 * delete, each given the clicked view.
 */
package com.norbelio.master.bt.attention.solving.activities;

import android.view.View;

public interface CalcClickListener {

    void onClearClick(View v);

    void onDelClick(View v);

    void on0Click(View v);

    void on1Click(View v);

    void on2Click(View v);

    void on3Click(View v);

    void on4Click(View v);

    void on5Click(View v);

    void on6Click(View v);

    void on7Click(View v);

    void on8Click(View v);

    void on9Click(View v);

}
