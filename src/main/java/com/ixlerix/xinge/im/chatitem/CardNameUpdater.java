package com.ixlerix.xinge.im.chatitem;

/**
 * Runs on the UI thread to put the queried name on the card, unless the row now shows another
 * message.
 */
class CardNameUpdater implements Runnable {
    final String name;
    final CardProfileCallback owner;
    CardNameUpdater(CardProfileCallback owner, String name){
        this.owner = owner;
        this.name = name;
    }
    @Override
    public void run() {
        if (owner.holder.message == owner.message) {
            owner.holder.nameView.setText(name);
        }
    }
}
