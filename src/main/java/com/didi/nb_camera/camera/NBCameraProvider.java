/*
 * FileProvider subclass that adds no behavior of its own.
 */
package com.didi.nb_camera.camera;

import androidx.core.content.FileProvider;

public class NBCameraProvider extends FileProvider {
}
