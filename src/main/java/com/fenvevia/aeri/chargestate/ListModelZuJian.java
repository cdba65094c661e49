/*
 * Holds one row's child views so getView finds them once per inflated row.
 */
package com.fenvevia.aeri.chargestate;

import android.widget.ImageView;
import android.widget.TextView;

public final class ListModelZuJian {
	public ImageView listimage;
	public TextView csNo;
	public TextView tlistname;
	public TextView tlistadd;
	public TextView tlistdistance;
}
