/*
 * Declares three data requests that return void; each hands its result or error to the given
 * GetDataBackcall instead.
 */
package cn.lorvaria.terrariatvideo.webinterface;

import android.content.Context;

public interface DataGeterAsy {
	public void getData(String[][] params,GetDataBackcall backcall,Context context);
	public void getCommentData(String[][]params,GetDataBackcall backcall,Context context);
	public void getListData(String[][]params,GetDataBackcall backcall,Context context);
}
