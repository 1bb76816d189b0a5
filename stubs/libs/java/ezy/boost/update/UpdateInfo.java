// 替身: ezy.boost.update 更新库的 UpdateInfo，为本项目而写，只有项目调用的成员。
// Stand-in for library ezy.boost.update, written for this project (called members only).
package ezy.boost.update;

/**
 * 一次版本检查的结果，由 {@link IUpdateParser} 填写。这个替身不下载安装包:
 * 提示用 hasUpdate、isForce、versionName、updateContent、url，其余字段只是记下。
 */
public class UpdateInfo {
    /** 有新版本: 为 true 时提示。 */
    public boolean hasUpdate = false;
    public boolean isSilent = false;
    /** 强制更新: 提示框不能取消。 */
    public boolean isForce = false;
    public boolean isIgnorable = false;

    public int versionCode;
    public String versionName;
    /** 更新说明，提示框的正文。 */
    public String updateContent;
    /** 安装包地址，“立即更新”打开它。 */
    public String url;
    public String md5;
    public long size;
}
