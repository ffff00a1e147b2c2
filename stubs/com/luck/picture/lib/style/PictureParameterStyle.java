// Stand-in for PictureSelector v2 (com.luck.picture.lib.style.PictureParameterStyle): plain holder
// of the gallery look (colors are ARGB ints, *Style/*Icon/*ResId are drawable ids, 0 = default).
package com.luck.picture.lib.style;

public class PictureParameterStyle {
    public boolean isChangeStatusBarFontColor;
    public boolean isOpenCompletedNumStyle;
    public boolean isOpenCheckNumStyle;
    public boolean pictureExternalPreviewGonePreviewDelete;
    public String pictureCompleteText;
    public String pictureUnCompleteText;
    public int pictureAlbumStyle;
    public int pictureBottomBgColor;
    public int pictureCancelTextColor;
    public int pictureCheckNumBgStyle;
    public int pictureCheckedStyle;
    public int pictureCompleteBackgroundStyle;
    public int pictureCompleteTextColor;
    public int pictureContainerBackgroundColor;
    public int pictureExternalPreviewDeleteStyle;
    public int pictureFolderCheckedDotStyle;
    public int pictureLeftBackIcon;
    public int pictureNavBarColor;
    public int pictureOriginalControlStyle;
    public int pictureOriginalFontColor;
    public int picturePreviewBottomBgColor;
    public int picturePreviewTextColor;
    public int pictureRightDefaultTextColor;
    public int pictureRightSelectedTextColor;
    public int pictureStatusBarColor;
    public int pictureTitleBarBackgroundColor;
    public int pictureTitleDownResId;
    public int pictureTitleTextColor;
    public int pictureTitleUpResId;
    public int pictureUnCompleteBackgroundStyle;
    public int pictureUnCompleteTextColor;
    public int pictureUnPreviewTextColor;
    public int pictureWeChatChooseStyle;
    public int pictureWeChatLeftBackStyle;
    public int pictureWeChatTitleBackgroundStyle;
}
