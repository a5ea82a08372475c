/*
 * Offers the two image sources, camera and gallery, each with an id and a drawable icon.
 */
package br.com.velvilor.app.enums;

import br.com.velvilor.app.R;

public enum TypeImagePicker {

    CAMERA(0, R.drawable.ic_action_camera_light),

    GALLERY(1, R.drawable.ic_action_gallery_light);

    private final int id;
    private final int drawable;

    TypeImagePicker(int id, int drawable) {
        this.id = id;
        this.drawable = drawable;
    }

    /**
     * Reads the id field directly; id 1 gives GALLERY and every other id, including negatives,
     * gives CAMERA.
     */
    public static TypeImagePicker getById(int id){
        for(TypeImagePicker array: values()) if (array.id == id) return array;
        return CAMERA;
    }

    public int getIcon() {
        return drawable;
    }

    public int getId(){
        return id;
    }
}
