// Stand-in for IndexableRecyclerView 1.x me.yokeyword.indexablerv.IndexableEntity.
package me.yokeyword.indexablerv;

/**
 * An entity that IndexableLayout groups under the first letter of getFieldIndexBy().
 */
public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
