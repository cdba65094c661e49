/*
 * Holds one list row's six views, kept as the row's tag so adapters look them up only once.
 */
package com.fenvevia.aeri.chargestate;

import android.widget.ProgressBar;
import android.widget.TextView;

public class CSDetailZuJian {
	public TextView gray_txt; // 灰色文字
	public TextView no; // 順序
	public ProgressBar pgb_red; // 紅色進度條
	public ProgressBar pgb_green; // 綠色進度條
	public TextView socTxt; // 充電量或應用狀態
	public TextView nameTxt; // 充電樁名
}
