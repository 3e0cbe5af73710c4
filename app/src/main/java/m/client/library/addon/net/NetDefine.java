package m.client.library.addon.net;

/**
 * addon Net 설정값
 */
public class NetDefine {
	// 응답 스크립트를 setTimeout 으로 감싸 지연 호출할지 여부
	public static boolean useTimeout = false;
}
