<#-- The module's header: one function an initializer. -->
/* ${moduleName}: one function per initializer, each writing every ${moduleName} register. */
#ifndef ${moduleName}_H
#define ${moduleName}_H

<#list initializers as initializer>
void ${moduleName}_${initializer.name}(void);
</#list>

#endif
