/*
 * A process-wide holder, reached through getInstances(), for the current RoomManager, two event
 * channels and three state flags (pencil board, authorization and canvas), so that separate parts
 * of the app share the same values.
 */
package com.pelvano.libs.roomUitl;

import com.pelvano.libs.android.Events;
import com.pelvano.libs.rooms.CloudBoardView;
import com.pelvano.libs.rooms.RoomManager;

import java.io.Serializable;

public class ContorlState implements Serializable
{

	public RoomManager room;
	/*************************** EVENTS **********************************/

	public final Events<RoomManager> enevetCloudRoomInfo = new Events<RoomManager>();
	public final Events<CloudBoardView> eventCloudRoomInfo = new Events<CloudBoardView>();

	/*************************************************************************/

	public boolean pencel_state;// 铅笔板状态

	public boolean authorize_state;

	public boolean canvas_state;// 画板状态
	
	private static ContorlState mContorlState;
	
	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static ContorlState getInstances(){
		
		
		if(mContorlState == null){
			
			mContorlState = new ContorlState();
		}
		
		return mContorlState;
	}

	public RoomManager getRoom()
	{
		return room;
	}

	public void setRoom(RoomManager room)
	{
		this.room = room;
	}
}
