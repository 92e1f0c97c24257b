/*
 * Callback that receives the position of the photo whose thumbnail was tapped.
 */
package com.mivorio.dev672710.app698407;

/**
 * Told when a photo's thumbnail is tapped.
 */
public interface PhotoClickListener {
    void openPhoto(int index);
}
