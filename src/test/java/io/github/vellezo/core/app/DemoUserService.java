/*
 * Service bean for DemoUser whose behaviour comes wholly from BaseServiceImpl over DemoUserMapper.
 */
package io.github.vellezo.core.app;

import io.github.vellezo.core.components.mybatisplus.BaseServiceImpl;

import org.springframework.stereotype.Service;

@Service
public class DemoUserService extends BaseServiceImpl<DemoUserMapper, DemoUser> {
}
