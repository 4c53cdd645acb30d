/*
 * Field annotation that makes Jackson write a code field as usual and then, in the same JSON
 * object, an extra string field holding a description looked up in an enum. For each annotated
 * property, Jackson calls createContextual, which builds a serializer that carries the annotation
 * and the property name. serialize writes the raw value first. It then reads sourceFiled from each
 * enum constant by reflection, and on the first constant whose value matches, writes that
 * constant's targetFiled. The extra field is named filedCustom, or else the property name plus
 * filedSuffix.
 */
package io.github.vellezo.core.serialize.jackson;

import com.fasterxml.jackson.annotation.JacksonAnnotationsInside;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.ContextualSerializer;

import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 枚举 code对应的描述序列化注解
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@JacksonAnnotationsInside
@JsonSerialize(using = DecodeCodeToDesc.DecodeCodeToDescSerialize.class)
public @interface DecodeCodeToDesc {

    /**
     * 序列化之后的新描述字段后缀,与{@link JsonSerialize}注解标识字段为同一个JavaBean中,例如 payType 对应 payTypeDesc
     * 
     * 仅在 {@link DecodeCodeToDesc#filedCustom} 为空时生效
     */
    String filedSuffix() default "Desc";

    /**
     * 序列化之后的新描述字段名称自定义
     *
     * 非空时优先级高于 {@link DecodeCodeToDesc#filedSuffix}
     */
    String filedCustom() default "";

    /**
     * 定义为枚举类型
     */
    Class<? extends Enum> enumClass();

    /**
     * 枚举类某字段 存储code值的字段名称
     */
    String sourceFiled();

    /**
     * 枚举类某字段 存储描述值的字段名称
     */
    String targetFiled();


    class DecodeCodeToDescSerialize extends JsonSerializer<Object> implements ContextualSerializer {

        private static final Logger log = LoggerFactory.getLogger(DecodeCodeToDescSerialize.class);

        /**
         * Both fields are null in the no-arg instance, so that instance only writes the raw value
         * and adds no description field.
         */
        private DecodeCodeToDesc decodeCodeToDesc;
        private String originFiledName;

        public DecodeCodeToDescSerialize(DecodeCodeToDesc codeToDesc, String originFiledName) {
            decodeCodeToDesc = codeToDesc;
            this.originFiledName = originFiledName;
        }

        public DecodeCodeToDescSerialize() {
        }

        @Override
        public JsonSerializer<?> createContextual(SerializerProvider provider, BeanProperty property) throws JsonMappingException {

            if (property != null) {
                // property.getName() is the JSON property name, so a field payType gets
                // payTypeDesc under the default suffix.
                return new DecodeCodeToDescSerialize(property.getAnnotation(DecodeCodeToDesc.class), property.getName());
            }

            return null;
        }

        @Override
        public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) throws IOException {

            // The raw code is written before the lookup so that the description field follows it
            // inside the same object.
            if (value instanceof String) {
                gen.writeString((String) value);
            } else if (value instanceof Short) {
                gen.writeNumber((Short) value);
            } else if (value instanceof Byte) {
                gen.writeNumber((Byte) value);
            } else if (value instanceof Integer) {
                gen.writeNumber((Integer) value);
            } else {
                throw new UnsupportedOperationException("不支持的类型 支持的类型【String，Short, Byte，Integer】,当前类型为: " + value.getClass().getSimpleName());
            }

            if (decodeCodeToDesc == null || originFiledName == null) {
                return;
            }
            //------------------------------------------ 逻辑解码 -----------------------------------------------

            List listEnum = EnumUtils.getEnumList(decodeCodeToDesc.enumClass());
            for (Object anEnum : listEnum) {
                try {
                    Object srcfieldValue = FieldUtils.readField(anEnum, decodeCodeToDesc.sourceFiled(), true);

                    // Both sides are compared as strings, so an Integer 1 on the bean matches an
                    // enum whose code field holds "1"; the first matching constant wins.
                    if (String.valueOf(srcfieldValue).equals(String.valueOf(value))) {

                        Object targetFieldValue = FieldUtils.readField(anEnum, decodeCodeToDesc.targetFiled(), true);

                        String filedNm = StringUtils.isNotEmpty(decodeCodeToDesc.filedCustom()) ?
                                decodeCodeToDesc.filedCustom() :
                                originFiledName + decodeCodeToDesc.filedSuffix();

                        // String.valueOf turns a null description into the text "null"; the method
                        // returns at once, so later constants are not examined.
                        gen.writeStringField(filedNm, String.valueOf(targetFieldValue));
                        return;
                    }
                } catch (IllegalAccessException e) {
                    // A constant whose field cannot be read is logged and skipped, and the scan
                    // continues with the next one.
                    log.error("\n", e);
                }
            }

            // Reached only when no constant matched; in that case no description field is written.
            log.warn("[ 序列化代码值没有匹配 ] sourceFiledName: {} , sourceFiledValue : {} ,泛型: {} ",
                    decodeCodeToDesc.sourceFiled(), value, decodeCodeToDesc.enumClass().getName());
        }
    }
}
