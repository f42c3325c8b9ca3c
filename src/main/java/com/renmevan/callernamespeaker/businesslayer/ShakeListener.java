/*
 * Callback for a shake, which SpeakerService implements to stop itself.
 */
package com.renmevan.callernamespeaker.businesslayer;

 public interface ShakeListener {
    public void onShake();
}
