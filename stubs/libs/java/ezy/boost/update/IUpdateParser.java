// 替身: ezy.boost.update 更新库的 IUpdateParser，为本项目而写，只有项目调用的成员。
// Stand-in for library ezy.boost.update, written for this project (called members only).
package ezy.boost.update;

/**
 * 把版本接口的回答变成 {@link UpdateInfo}。
 */
public interface IUpdateParser {
    UpdateInfo parse(String source) throws Exception;
}
