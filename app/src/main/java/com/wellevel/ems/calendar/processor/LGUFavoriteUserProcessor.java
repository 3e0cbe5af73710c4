/*
 * Cleans a favorite-user list in place. Entries whose item sequence is 0 are removed through the
 * iterator, and each remaining entry with a null or empty color gets the default "colorType1".
 * Single items are rejected with UnsupportedOperationException.
 */
package com.wellevel.ems.calendar.processor;

import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;

import java.util.Iterator;
import java.util.List;

public class LGUFavoriteUserProcessor implements SourceProcessor<LGUFavoriteUser> {

	private final static String TAG = "PriraLioFavoriteUserPost";
	
	@Override
	public void process(LGUFavoriteUser source) {
		throw new UnsupportedOperationException("this processor is not supporting single item.");
	}

	@Override
	public void process(List<LGUFavoriteUser> sources) {
		for(Iterator<LGUFavoriteUser> it=sources.iterator(); it.hasNext();) {
			LGUFavoriteUser source = it.next();
			
			if(source.getItemSeq() == 0) {
				it.remove();
				continue;
			}
			
			// 색상이 없으면 기본 색상을 넣는다.
			if(source.getColor() == null || "".equals(source.getColor())) {
				source.setColor("colorType1");
			}
		}

	}

}
