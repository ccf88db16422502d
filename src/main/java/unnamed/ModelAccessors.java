package unnamed;

/**
 * 模型访问器类
 * <p>从模型容器中取出模型的静态方法</p>
 */
public final class ModelAccessors {
    /**
     * 获取主要数据模型
     *
     * @param container 模型容器
     * @return PrimaryModel 容器中的主要数据模型
     */
    public static PrimaryModel getPrimaryModel(ModelContainer container) {
        // A null container throws NullPointerException; the model is returned as the container
        // gives it.
        return container.primaryModel();
    }

    /**
     * 获取次要数据模型
     *
     * @param container 模型容器
     * @return SecondaryModel 容器中的次要数据模型
     */
    public static SecondaryModel getSecondaryModel(ModelContainer container) {
        // Same null rule as getPrimaryModel.
        return container.secondaryModel();
    }

}
