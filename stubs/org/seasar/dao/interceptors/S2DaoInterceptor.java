/*
 * Stand-in for S2Dao's DAO interceptor, applied as the aspect of a DAO interface. A call runs the
 * SQL file "<Dao>_<method>.sql" beside the interface on the classpath. Each bind comment (a name
 * in a comment, then a literal) becomes a JDBC parameter bound to the @Arguments argument of that name; an array
 * argument becomes "(?, ?, ...)", one parameter per element. The rows map to the @S2Dao bean by
 * column name (underscores and case aside) and return as an array of the method's type.
 * SQL errors come out as SQLRuntimeException wrapping an SSQLException.
 */
package org.seasar.dao.interceptors;

import java.beans.PropertyDescriptor;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.io.IOUtils;
import org.seasar.dao.annotation.tiger.Arguments;
import org.seasar.dao.annotation.tiger.S2Dao;
import org.seasar.framework.exception.SQLRuntimeException;
import org.seasar.framework.exception.SSQLException;

public class S2DaoInterceptor implements MethodInterceptor {
    /** a bind comment and the literal after it: a parenthesized list, a quoted string or a word */
    static final Pattern BIND = Pattern.compile("/\\*(\\w+)\\*/(\\([^)]*\\)|'[^']*'|[\\w.]+)");
    String url;
    String user;
    String password;

    public void setUrl(String url) { this.url = url; }
    public void setUser(String user) { this.user = user; }
    public void setPassword(String password) { this.password = password; }

    public Object invoke(MethodInvocation invocation) throws Throwable {
        Method method = invocation.getMethod();
        Class<?> dao = method.getDeclaringClass();
        InputStream in = dao.getResourceAsStream(dao.getSimpleName() + "_" + method.getName() + ".sql");
        String template = IOUtils.toString(in, "UTF-8");
        in.close();
        List<String> names = Arrays.asList(method.getAnnotation(Arguments.class).value());
        List<Object> values = new ArrayList<Object>();
        Matcher m = BIND.matcher(template);
        StringBuffer sql = new StringBuffer();
        while (m.find()) {
            Object value = invocation.getArguments()[names.indexOf(m.group(1))];
            if (value.getClass().isArray()) {
                int length = Array.getLength(value);
                for (int i = 0; i < length; i++) {
                    values.add(Array.get(value, i));
                }
                m.appendReplacement(sql, "(" + String.join(", ", Collections.nCopies(length, "?")) + ")");
            } else {
                values.add(value);
                m.appendReplacement(sql, "?");
            }
        }
        m.appendTail(sql);
        Class<?> bean = dao.getAnnotation(S2Dao.class).bean();
        List<Object> rows = new ArrayList<Object>();
        try (Connection connection = DriverManager.getConnection(url, user, password);
                PreparedStatement statement = connection.prepareStatement(sql.toString())) {
            for (int i = 0; i < values.size(); i++) {
                statement.setObject(i + 1, values.get(i));
            }
            ResultSet rs = statement.executeQuery();
            ResultSetMetaData meta = rs.getMetaData();
            // the writable property of each column, or null
            String[] properties = new String[meta.getColumnCount() + 1];
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                String column = meta.getColumnLabel(i).replace("_", "");
                for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(bean)) {
                    if (pd.getWriteMethod() != null && pd.getName().equalsIgnoreCase(column)) {
                        properties[i] = pd.getName();
                    }
                }
            }
            while (rs.next()) {
                Object row = bean.getDeclaredConstructor().newInstance();
                for (int i = 1; i < properties.length; i++) {
                    Object value = rs.getObject(i);
                    if (properties[i] != null && value != null) {
                        BeanUtils.setProperty(row, properties[i], value);
                    }
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new SQLRuntimeException(new SSQLException(e, sql.toString()));
        }
        Object result = Array.newInstance(method.getReturnType().getComponentType(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            Array.set(result, i, rows.get(i));
        }
        return result;
    }
}
