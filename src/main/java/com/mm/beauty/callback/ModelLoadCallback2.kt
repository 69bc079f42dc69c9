package com.mm.beauty.callback

/**
 * 模型加载回调；加载失败时 modelPaths 为 null。
 */
public interface ModelLoadCallback2 {
    /**
     * Paths follow the order of the model names; null means loading failed.
     */
    fun onModelsLoaded(modelPaths: Array<String>?)
}
