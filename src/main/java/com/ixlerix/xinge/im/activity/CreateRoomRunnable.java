/*
 * Calls CreateRoomActivity.handleMemberList with the list from a code-0 message, on the worker
 * thread that CreateRoomHandler starts for it.
 */
package com.ixlerix.xinge.im.activity;

import java.util.List;

class CreateRoomRunnable
  implements Runnable
{
  final CreateRoomHandler  handler;
  final List rooms;

  CreateRoomRunnable(CreateRoomHandler handler, List rooms)
  {
    this.handler = handler;
    this.rooms = rooms;
  }

  @Override
  public void run() {
    this.handler.activity.handleMemberList(this.rooms);
  }
}
