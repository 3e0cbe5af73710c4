package com.wellevel.ems.calendar.processor;

import java.util.List;

/**
 * 엔티티를 처리하는 프로세서. 대부분 객체의 불변성을 유지하지 않아도 된다.
 *
 */
public interface SourceProcessor<S> {

	/**
	 * 전달한 객체를 알맞게 수정한다.
	 * @param source - 엔티티 원본
	 */
	public void process(S source);

	/**
	 * 전달한 리스트를 알맞게 수정한다.
	 * @param sources - 엔티티 원본 리스트
	 */
	public void process(List<S> sources);
}
