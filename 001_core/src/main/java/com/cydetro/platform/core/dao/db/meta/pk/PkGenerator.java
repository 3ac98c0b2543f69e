package com.cydetro.platform.core.dao.db.meta.pk;

import com.cydetro.platform.core.dao.db.meta.vg.FieldValueGenerator;

/**
 * Extends FieldValueGenerator with no added members, so implementers supply only generate().
 */
public interface PkGenerator extends FieldValueGenerator{
	
	
}
