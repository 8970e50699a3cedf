package cn.lorreren.android.device2;

/**
 * 用于保存每一项采集信息的状态
 * 
 */
public final class CollectionStatus {
	/** 最新更新时间 */
	public long lastUpdate = -1L;

	/** 会话 id */
	public String sessionId = "-1";

	/** 是否禁用  */
	public boolean enabled = true;
	
	/** 标签  */
	public String label;
}
