package cn.play.dserv;

/** Stand-in for the exit dialog's callback. */
public interface ExitCallBack {
	void exit();

	void cancel();
}
