/*
 * Callback that receives either a success payload or error data, both as untyped Objects.
 */
package cn.lorvaria.terrariatvideo.webinterface;

public interface GetDataBackcall {
	/**成功回调*/
	public void backcall(Object dataobj);
	public void errorBackcall(Object errordata);
}
