/*
 * Returns names whose spec is non-null, non-nullable and without a default, and that the predicate
 * reports missing.
 */
package unnamed

fun Map<String, ArgumentSpec?>.findMissingArguments(isArgumentMissing: ((String) -> Boolean)): List<String> {
    // 提取必填参数名称
    val argsNames = this.filterValues { it != null && !it.isNullable && !it.isDefaultValuePresent }
        .keys
    // 过滤所有缺失的参数
    return argsNames.filter { isArgumentMissing(it) }
}
