/*
 * Declares a GWT ClientBundle of images: each method is bound by @Source to an image file resolved
 * relative to this interface's package, and GWT.create in INSTANCE generates the implementation
 * when the module is compiled. Callers therefore use Images.INSTANCE.name() to get an
 * ImageResource instead of building image URLs. Adding an image means adding the file and one
 * annotated method. A @Source file that cannot be found stops the GWT compile.
 */
package com.inet.gwt.common.client.images;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * Images for various components.
 *
 */
public interface Images extends ClientBundle {

    /*
     * theme
     */

    public static final Images INSTANCE = GWT.create(Images.class);

    @Source("header-bg.png")
    ImageResource header_bg();

    @Source("header-right-bg.png")
    ImageResource header_right_bg();

    @Source("header-right-right-bg.png")
    ImageResource header_right_right_bg();

    @Source("arrowup.png")
    public ImageResource arrowup();

    @Source("arrowdown.png")
    public ImageResource arrowdown();

    @Source("error_16.png")
    public ImageResource error_16();

    @Source("notification_close.png")
    public ImageResource notificationClose();

    @Source("loader.gif")
    public ImageResource loader();

    @Source("loader_large.gif")
    public ImageResource loaderLarger();

    // filechooser..
    @Source("folder_open_16.png")
    public ImageResource folder_open_16();

    @Source("cc_doc_16.png")
    public ImageResource cc_doc_16();

    /**
     * The _16 suffix in method names is not checked against the file; the ImageResource reports
     * the pixel size of the image file itself.
     */
    @Source("html.png")
    public ImageResource html_16();

    @Source("home_16.gif")
    public ImageResource repo_home_16();

    @Source("allusers_16.png")
    public ImageResource repo_allUsers_16();

    @Source("date.gif")
    public ImageResource date_16();

    // end filechooser

    @Source("tree_open_item.png")
    public ImageResource treeOpenItem();

    @Source("tree_closed_item.png")
    public ImageResource treeClosedItem();

    /**
     * Image of the file chooser button.
     *
     * @return the image
     */
    @Source("arrowright.png")
    public ImageResource fileChooser();

    /**
     * Method names and file names differ here (remove_16 reads delete_16.png, copy_16 reads
     * duplicate_16.png); callers only see the method names.
     */
    @Source("delete_16.png")
    public ImageResource remove_16();

    @Source("duplicate_16.png")
    public ImageResource copy_16();

    @Source("btn_adder.png")
    public ImageResource addBtn();

    @Source("btn_remover.png")
    public ImageResource removerBtn();

    @Source("edit_16.gif")
    public ImageResource edit();

}
