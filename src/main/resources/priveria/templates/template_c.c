<#-- The module's code: each initializer's function writes every register its value. -->
#include "${moduleName?lower_case}.h"
<#list initializers as initializer>

/* ${initializer.comment} */
void ${moduleName}_${initializer.name}(void)
{
<#list initializer.registers as register>
    ${register.name} = 0x${register.value}; /* ${register.options?join(", ")} */
</#list>
}
</#list>
