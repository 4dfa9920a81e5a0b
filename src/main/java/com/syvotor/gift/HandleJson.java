package com.syvotor.gift;

import com.google.gson.JsonSyntaxException;

public interface HandleJson {
    /**
     * 在非UI线程中处理json转换成对应的javabean
     * @param JSONData 需要处理的json数据
     * @return 处理好的javabean对象
     * @throws JsonSyntaxException
     */
    public abstract Object HandlerJsonToEntity(String JSONData) throws JsonSyntaxException;
}
