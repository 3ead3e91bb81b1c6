/*
 * Samples the per-CPU time counters in /proc/stat on a timer and logs, for every cpu line, each
 * counter's share of that line's total change since the previous sample. start creates a Timer
 * whose task posts calcCpu to the UI thread through HandlerJava, so the current and previous
 * arrays are read and written on that thread; stop cancels the timer. getStat runs cat on
 * /proc/stat and keeps the lines from the first "cpu" up to "intr". Row 0 holds the aggregate line
 * and row k holds core k-1, whose clock getCpuClock reads from sysfs. The instance is a lazily
 * created singleton.
 */
package jp.co.zenledex.bisque.lib;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class BQCpuUtilization {
	/**
	 * Number of counters read from each cpu line; calcCpu takes columns 1 to 10 of the split line,
	 * because column 0 is the "cpu" or "cpuN" label.
	 */
	private final static int	m_cpuStatMax	= 10;		/// CPUパラメータの最大数
	private	static BQCpuUtilization	m_instance	= null;		/// <シングルトン> インスタンス
	private int					m_cpuCoreMax	= 0;		/// cpuの数
	/// 計算用にCPUの値を保持
	private					/// 取得タイミングが違うので２つ取る
		int[][]m_curCpuData	= null;
	/**
	 * Rows index the lines returned by getStat and columns the counter index. Each calcCpu copies
	 * the current row into this one before overwriting it, so the first sample after sizing is
	 * compared against zeros.
	 */
	private	int[][]m_preCpuData	= null;

		/// タイマー
	private	Timer	m_timer	= null;
		
	/**
	 * <シングルトン> インスタンスの取得
	 * @return	BQCpuUtilization
	 */
	private static BQCpuUtilization getInstance() {
		// Not synchronized; the instance is created by whichever thread first calls start or stop.
		if(m_instance == null) {
			m_instance = new BQCpuUtilization();
		}
		
		return m_instance;
	}
	
	/**
	 * CPU使用率をデバッグログに出力する
	 */
	public static void start() {	
		// Default sampling interval of 10000 ms.
		start(10000);		
	}
	
	public static void start(int intervalTime) {
		// The TimerTask runs on the Timer's own thread and only posts the work, so calcCpu never
		// runs there.
		getInstance().startTimer(new TimerTask() {
			public void run() {
				HandlerJava.getInstance().runOnUIThread(new Runnable() {
					@Override
					public void run() {
						getInstance().calcCpu();
					}
				});
			}
		}, intervalTime);
	}

	/**
	 * CPUのログを停止する
	 */
	public static void stop() { getInstance().stopTimer(); }
	
	/**
	 * タイマーを開始する
	 */
	private void startTimer(TimerTask timer, int intervalTime) {
		// Starting again replaces the running timer, so at most one schedule is active.
		if(m_timer != null) {
			stopTimer();
		}
		
		// Arrays are sized from the first read and kept across restarts, so counters carry over
		// between start and stop.
		if(m_curCpuData == null) {
			// CPUの数を取得
			m_cpuCoreMax  = getCpuNum();
			// 値を取得するための変数を確保
			// 行にCPU、列にCPUの用途番号
			m_curCpuData = new int[m_cpuCoreMax][m_cpuStatMax];
			m_preCpuData = new int[m_cpuCoreMax][m_cpuStatMax];
		}
		
		m_timer = new Timer();
		// First run after 1 ms, then repeated with a fixed delay of intervalTime ms between runs.
		m_timer.schedule(timer, 1, intervalTime);
	}
	
	/**
	 * タイマーを停止する
	 */
	private void stopTimer() {
		if(m_timer != null) {
			// Cancelling drops future runs, but a Runnable already posted to the UI thread can
			// still run once.
			m_timer.cancel();
			m_timer = null;
		}
	}
	
	/**
	 * CPUのステータスを取得する
	 * @return	/proc/statのCPU行 (取得失敗時はnull)
	 */
	private String[] getStat() {
		String[] cmd = { "/system/bin/cat", "/proc/stat" };
		StringBuffer sb = new StringBuffer();
		ProcessBuilder pb = new ProcessBuilder(cmd);
		String[] array = null;
		try {
			Process process = pb.start();
			
			InputStream is = process.getInputStream();
			byte[] b = new byte[1024]; //バイト配列
			int n;
			while ((n = is.read(b)) != -1) {
				sb.append(new String(b, 0, n));
			}
			is.close();
			
			String line = sb.toString();
			// For a four-core device this keeps five lines: "cpu ..." followed by "cpu0 ..."
			// through "cpu3 ...". The trailing newline produces no extra element because split
			// drops trailing empty strings.
			int startNum = line.indexOf("cpu");
			int endNum   = line.indexOf("intr");
			
			String tmp = line.substring(startNum, endNum);
			
			String regex = "\\n";
			array = tmp.split(regex); 
		} catch (IOException e) {
			// Callers treat null as zero lines and skip the sample.
			return array;
		}
		
		return array;
	}
	
	/**
	 * CPUの数を取得する
	 * @return	/proc/statのCPU行数
	 */
	private int getCpuNum() {
		String[] lines = getStat();
		// nullチェック
		if(lines == null) {
			return 0;
		}
		
		// Includes the aggregate line, so the result is the core count plus one.
		return lines.length;
	}
	
	/**
	 * CPU稼働率の計算
	 */
	private void calcCpu() {
		// CPU数だけダンプが出ているので見出しを読み飛ばすために +1
		String[] lines = getStat();
		// nullチェック
		if(lines == null) {
			return;
		}
		
		// Cores that came online after the start get rows too: the arrays are sized again, and
		// the counters start from zero as at the first start.
		if(lines.length > m_curCpuData.length) {
			// Rows only grow. When fewer lines come back, the extra rows are left as they are and
			// not logged.
			m_cpuCoreMax = lines.length;
			m_curCpuData = new int[m_cpuCoreMax][m_cpuStatMax];
			m_preCpuData = new int[m_cpuCoreMax][m_cpuStatMax];
		}
		for(int cpuNo = 0; cpuNo < lines.length; ++cpuNo) {
			// The \s+ split also collapses the double space after the aggregate "cpu" label, so
			// count[0] is always the label.
			String[] count = lines[cpuNo].split("\\s+");
			// 各デバック用情報を取得
			for(int index = 0; index < m_cpuStatMax; ++index) {
				m_preCpuData[cpuNo][index] = m_curCpuData[cpuNo][index];
				m_curCpuData[cpuNo][index] = Integer.parseInt(count[index + 1]);
			}
				
			int subSum = 0;
			StringBuilder logStr = new StringBuilder();
			// 0番目は全体の値なのでクロックは出力しない
			if(cpuNo > 0) {
				logStr.append(Integer.toString(cpuNo));
				logStr.append("(");
				// Row cpuNo is core cpuNo-1 because row 0 is the aggregate.
				logStr.append(Float.toString(getCpuClock(cpuNo-1)));
				logStr.append(") ");	
			} else {
				logStr.append(Integer.toString(cpuNo));
				logStr.append(" : ");
			}
			
			for(int index = 0; index < m_cpuStatMax; ++index) {
				// subSum is the change in all ten counters together and serves as the denominator
				// for each share.
				subSum += m_curCpuData[cpuNo][index] - m_preCpuData[cpuNo][index];
			}
			
			for(int index = 0; index < m_cpuStatMax; ++index) {
				float diffCpu = m_curCpuData[cpuNo][index] - m_preCpuData[cpuNo][index];
				float ratio;
				
				// A counter that did not move, or went backwards, is logged as 0.0.
				if(diffCpu <= 0) {
					ratio		= 0f;
					
					String tmpStr = Float.toString(ratio);
					logStr.append(tmpStr);
				} else {
					// For example, an idle change of 90 out of a subSum of 100 gives 90.0. The
					// text is then cut to four characters, so 12.345 becomes "12.3" and 100.0
					// becomes "100.".
					ratio		= (100f * diffCpu / subSum);
					
					String tmpStr = Float.toString(ratio);
					if(tmpStr.length() >= 4) {
						tmpStr = tmpStr.substring(0, 4);
					}
					logStr.append(tmpStr);
				}
				
				logStr.append(", ");
			}
			
			// One debug line per row, such as "0 : 12.3, 0.0, ..." for the aggregate or "1(1497.6)
			// 3.50, ..." for a core.
			Log.d("BQCpuUtilization", logStr.toString());
		}
	}
	
	/**
	 * CPUへのクロック周波数の取得
	 * @return		CPUへの動作クロック周波数
	 */
	private float getCpuClock(int cpuNo) {
 		String[] cmd = { "/system/bin/cat", "" };
 		String cmdfront = "/sys/devices/system/cpu/cpu";
 		String cmdback  = "/cpufreq/scaling_cur_freq";
 		// Builds /sys/devices/system/cpu/cpuN/cpufreq/scaling_cur_freq for the given core.
 		cmd[1] = (cmdfront + Integer.toString(cpuNo) + cmdback);
 		
 		StringBuffer sb = new StringBuffer();
		ProcessBuilder pb = new ProcessBuilder(cmd);
		String[] array = null;
		float retVal = 0.0f;
		try {
			Process process = pb.start();
			
			InputStream is = process.getInputStream();
			byte[] b = new byte[1024]; //バイト配列
			int n;
			while ((n = is.read(b)) != -1) {
				sb.append(new String(b, 0, n));
			}
			is.close();
			
			String line = sb.toString();
			String regex = "\\n";
			array = line.split(regex); 
			
		} catch (IOException e) {
			// A failed read reports 0.0.
			return retVal;
		}

		// No output from cat, for example when the file is unreadable, also reports 0.0.
		if(array[0].isEmpty()) {
			return retVal;
		} else {
			int freq = Integer.parseInt(array[0]);
			// The cpufreq value is in kHz, so dividing by 1000 gives MHz; for example, 1497600
			// becomes 1497.6.
			retVal	= freq/1000.0f;
			return retVal;
		}
	}
}
