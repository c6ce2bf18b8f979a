/*
 * Collects the annotated methods of one class and uses JavaPoet to emit a source file for a class
 * named after it plus "FuncManager", which implements the IFunction type. Its generated init
 * method fills a private map from string keys to anonymous Function objects. Each of those objects
 * casts a host object and calls one collected method, taking its arguments from an array. All
 * addMethod calls must come before generateMethodbuilder, because the map entries are built from
 * mMethods at generation time.
 */
package com.sytebex.cs.process;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;

/**
 * Holds the state for a single host class; generateMethodbuilder reads it to produce that class's
 * manager source.
 */
public class AnnotatedClass {

    public List<FunctionClass> mMethods ;
    public TypeElement mClassElement;
    /**
     * Used only to find the host's package, so the generated manager is placed next to it.
     */
    public Elements mElementUtils;    //关于元素的工具方法

    public AnnotatedClass( TypeElement classElement, Elements elementUtils ) {
        mClassElement = classElement;
        mMethods = new ArrayList<>( );
        mElementUtils = elementUtils;
    }

    public String getFullClassName(){
        return mClassElement.getQualifiedName().toString();
    }

    public void addMethod(FunctionClass function) {
        mMethods.add(function);
    }
    public JavaFile generateMethodbuilder(){

        ClassName mapClass = ClassName.get( "java.util", "Map" );
        ClassName hashMap = ClassName.get( "java.util", "HashMap" );
        ClassName stringClass = ClassName.get( "java.lang", "String" );
        TypeName keyWordType = ParameterizedTypeName.get( mapClass, stringClass, TypeUtil.FUNCTION);
        //创建 Map 字段
        FieldSpec fieldSpec = FieldSpec.builder( keyWordType,"mFunctionMap" )
                .addModifiers( Modifier.PRIVATE, Modifier.FINAL)
                .initializer( CodeBlock.of( "new $T<>()" , ClassName.get(HashMap.class)) )
                .build();
        //构建 InitMethod
        MethodSpec.Builder initMethodBuilder = MethodSpec.methodBuilder("init")
                .addAnnotation( Override.class)
                .addModifiers( Modifier.PUBLIC );
        // Each collected method becomes one anonymous Function class and one put statement in
        // init, so an empty list gives an init with no statements.
        for (FunctionClass iMethod: mMethods){
            //调用传入函数
            MethodSpec.Builder inMethod = MethodSpec.methodBuilder("function")
                    .addAnnotation( Override.class )
                    .addModifiers( Modifier.PUBLIC )
                    .returns( TypeName.VOID )
                    .addParameter(TypeName.OBJECT,"host")
                    .addParameter( Object[].class,"args")
                    .beginControlFlow( "if( host instanceof $T)", TypeName.get(mClassElement.asType()));
            // Reused inside the loop to hold one cast expression at a time.
            String str;
                // The instanceof guard opened above means a host of any other type makes the
                // generated function do nothing.
                inMethod.addStatement("$T inHost = ($T)host",TypeName.get(mClassElement.asType()),TypeName.get(mClassElement.asType()));
                // A null or empty parameter list produces a call with no arguments, and the args
                // array is then ignored.
                if (iMethod.getParamList() == null || iMethod.getParamList( ).size( ) < 1) {
                    inMethod.addStatement("inHost.$N()",iMethod.getMethodName());
                    inMethod.endControlFlow();
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < iMethod.getParamList( ).size(); i++) {
                        if (i > 0) {
                            stringBuilder.append( "," );
                        }
                        // Arguments are positional; for a method taking (String, int) the loop
                        // builds "(java.lang.String)args[0],(int)args[1]", so callers must pass
                        // values in declared order.
                        str = String.format( "(%s)args[%d]",TypeName.get(iMethod.getParamList().get(i).asType()),i );
                        stringBuilder.append( str );
                    }
                    // The joined cast list is inserted as-is as the argument text of the call.
                    inMethod.addStatement("inHost.$N($N)", iMethod.getMethodName(),stringBuilder.toString());
                    inMethod.endControlFlow();
                }

            final TypeSpec listener = TypeSpec.anonymousClassBuilder( "" )
                    .addSuperinterface( TypeUtil.FUNCTION )
                    .addMethod( inMethod.build() ).build();
            // 构造Key
            String key = "";
                // The key is the qualified class name, method name and task name joined by dots,
                // e.g. "com.a.Host.load.fetch"; two methods with the same name and task would
                // produce the same key, and the later put replaces the earlier one.
                key = mClassElement.getQualifiedName( ) + "." + iMethod.getMethodName() + "." + iMethod.getTaskName( );
            // $L writes the anonymous class source inline as the map value.
            initMethodBuilder.addStatement("mFunctionMap.put($S,$L) ", key,listener);
        }
        // Returns the same map instance that init fills, so init must run before lookups find
        // anything.
        MethodSpec getFunctionMap = MethodSpec.methodBuilder( "getFunctionMap" ).addAnnotation( Override.class ).addModifiers( Modifier.PUBLIC )
                .addStatement("return mFunctionMap").returns( keyWordType ).build();

        // For a host named "Host" this produces "HostFuncManager" in the host's package, so the
        // generated calls can reach package-private methods.
        TypeSpec finderClass = TypeSpec.classBuilder(mClassElement.getSimpleName() + "FuncManager" )
                .addModifiers( Modifier.PUBLIC ).addSuperinterface( TypeUtil.IFUNCTION )
                .addMethod( initMethodBuilder.build() )
                .addMethod( getFunctionMap )
                .addField( fieldSpec )
                .build();

        String packageName = mElementUtils.getPackageOf( mClassElement ).getQualifiedName( ).toString( );
        return JavaFile.builder( packageName, finderClass ).build( );

    }
}
