/*
 * Tests message type codes against two fixed sets.
 */
package com.evleria.app.utils;

public class MessageTipUtils {

	/**
	 * True for 0 to 20 and 31 to 37; 21 to 30 and every other value give false.
	 */
	public static boolean isLiveRoomType(int type) {
		if (type == 0 || type == 2 || type == 5 || type == 11 || type == 3 || type == 1 || type == 4 || type == 10 || type == 6 || type == 7 || type == 8 || type == 9 || type == 12 || type == 13 || type == 14 || type == 15 ||

		type == 16 || type == 17 || type == 18 || type == 19 || type == 20 || type == 31 || type == 32 || type == 33 || type == 34 || type == 35 || type == 37 || type == 36) {

			return true;

		}
		return false;
	}
	
	/**
	 * 为新提示提供了
     */
public static boolean isMyTypeNew(int type){
	if(type==30||type==5||type==6||
			type==8||type==50||type==7||type==2){
		return true;

	}
return false;

	}
}
